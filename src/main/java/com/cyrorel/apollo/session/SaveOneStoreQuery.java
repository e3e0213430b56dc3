/*
 * Describes a GraphQL query that sends six order-related variables as one globalXStoreRequest
 * input to a verify field and reads back its __typename, code and message. Callers fill a Builder,
 * which holds absent Inputs by default, and build() passes the values through the query
 * constructor into an immutable Variables. Variables both exposes the defined values as an ordered
 * map and writes them through a marshaller. Absent optional inputs are left out of the map and the
 * request, while explicit nulls are sent. The response maps through Data.Mapper into Data and then
 * Verify, with cached toString and hashCode.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SaveOneStoreQuery implements Query<SaveOneStoreQuery.Data, SaveOneStoreQuery.Data, SaveOneStoreQuery.Variables> {
  /**
   * clientIp (String!) and sandbox (Boolean!) are required by the document; the other four
   * variables are nullable and may be left out.
   */
  public static final String OPERATION_DEFINITION = "query saveOneStore($clientIp: String!, $appid: String, $sandbox: Boolean!, $purchaseId: String, $onestoreOrderNo: String, $snailOrderNo: String) {\n"
      + "  verify(globalXStoreRequest: {clientIp: $clientIp, appid: $appid, sandbox: $sandbox, purchaseId: $purchaseId, onestoreOrderNo: $onestoreOrderNo, snailOrderNo: $snailOrderNo}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "saveOneStore";
    }
  };

  public static final String OPERATION_ID = "7b1c68a9fd205e27fbb26816560d41da8172d3d01bbb6f7bd154e4b92e1fae47";

  private final SaveOneStoreQuery.Variables variables;

  /**
   * This constructor is public and can be called without the Builder, so it checks its own
   * arguments. The Input wrappers must be non-null even when they are absent, and sandbox is a
   * primitive, so it needs no check.
   */
  public SaveOneStoreQuery(@Nonnull String clientIp, @Nonnull Input<String> appid, boolean sandbox, @Nonnull Input<String> purchaseId, @Nonnull Input<String> onestoreOrderNo, @Nonnull Input<String> snailOrderNo) {
    Utils.checkNotNull(clientIp, "clientIp == null");
    Utils.checkNotNull(appid, "appid == null");
    Utils.checkNotNull(purchaseId, "purchaseId == null");
    Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
    Utils.checkNotNull(snailOrderNo, "snailOrderNo == null");
    variables = new SaveOneStoreQuery.Variables(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public SaveOneStoreQuery.Variables variables() {
    return variables;
  }

  @Override public ResponseFieldMapper<SaveOneStoreQuery.Data> responseFieldMapper() {
    return new SaveOneStoreQuery.Data.Mapper();
  }

  @Override public SaveOneStoreQuery.Data wrapData(SaveOneStoreQuery.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    /**
     * clientIp has no default, so build() fails unless clientIp(...) was called with a non-null
     * value.
     */
    private @Nonnull String clientIp;

    /**
     * By default the Input is absent, so unless a setter runs, appid is left out of both valueMap
     * and the marshalled request; the other Input fields below behave the same way.
     */
    private Input<String> appid = Input.absent();

    /**
     * This is a primitive with a default of false, so a query built without calling sandbox(...)
     * sends sandbox: false, not an omitted value.
     */
    private boolean sandbox;

    private Input<String> purchaseId = Input.absent();

    private Input<String> onestoreOrderNo = Input.absent();

    private Input<String> snailOrderNo = Input.absent();

    Builder() {
    }

    public Builder clientIp(@Nonnull String clientIp) {
      this.clientIp = clientIp;
      return this;
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so appid(null) sends an
     * explicit null, while never calling it, or using appidInput(Input.absent()), leaves the
     * variable out.
     */
    public Builder appid(@Nullable String appid) {
      this.appid = Input.fromNullable(appid);
      return this;
    }

    public Builder appidInput(@Nonnull Input<String> appid) {
      this.appid = Utils.checkNotNull(appid, "appid == null");
      return this;
    }

    public Builder sandbox(boolean sandbox) {
      this.sandbox = sandbox;
      return this;
    }

    public Builder purchaseId(@Nullable String purchaseId) {
      this.purchaseId = Input.fromNullable(purchaseId);
      return this;
    }

    public Builder purchaseIdInput(@Nonnull Input<String> purchaseId) {
      this.purchaseId = Utils.checkNotNull(purchaseId, "purchaseId == null");
      return this;
    }

    public Builder onestoreOrderNo(@Nullable String onestoreOrderNo) {
      this.onestoreOrderNo = Input.fromNullable(onestoreOrderNo);
      return this;
    }

    public Builder onestoreOrderNoInput(@Nonnull Input<String> onestoreOrderNo) {
      this.onestoreOrderNo = Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
      return this;
    }

    public Builder snailOrderNo(@Nullable String snailOrderNo) {
      this.snailOrderNo = Input.fromNullable(snailOrderNo);
      return this;
    }

    public Builder snailOrderNoInput(@Nonnull Input<String> snailOrderNo) {
      this.snailOrderNo = Utils.checkNotNull(snailOrderNo, "snailOrderNo == null");
      return this;
    }

    /**
     * The check runs before the constructor, so a missing clientIp is reported here; the
     * constructor repeats the same check.
     */
    public SaveOneStoreQuery build() {
      Utils.checkNotNull(clientIp, "clientIp == null");
      return new SaveOneStoreQuery(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String clientIp;

    private final Input<String> appid;

    private final boolean sandbox;

    private final Input<String> purchaseId;

    private final Input<String> onestoreOrderNo;

    private final Input<String> snailOrderNo;

    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(String clientIp, Input<String> appid, boolean sandbox, Input<String> purchaseId, Input<String> onestoreOrderNo, Input<String> snailOrderNo) {
      this.clientIp = clientIp;
      this.appid = appid;
      this.sandbox = sandbox;
      this.purchaseId = purchaseId;
      this.onestoreOrderNo = onestoreOrderNo;
      this.snailOrderNo = snailOrderNo;
      this.valueMap.put("clientIp", clientIp);
      // The check uses .defined, not a null test, so a defined null is stored under its key and
      // only an absent Input is skipped.
      if (appid.defined) {
        this.valueMap.put("appid", appid.value);
      }
      this.valueMap.put("sandbox", sandbox);
      if (purchaseId.defined) {
        this.valueMap.put("purchaseId", purchaseId.value);
      }
      if (onestoreOrderNo.defined) {
        this.valueMap.put("onestoreOrderNo", onestoreOrderNo.value);
      }
      if (snailOrderNo.defined) {
        this.valueMap.put("snailOrderNo", snailOrderNo.value);
      }
    }

    public @Nonnull String clientIp() {
      return clientIp;
    }

    public Input<String> appid() {
      return appid;
    }

    public boolean sandbox() {
      return sandbox;
    }

    public Input<String> purchaseId() {
      return purchaseId;
    }

    public Input<String> onestoreOrderNo() {
      return onestoreOrderNo;
    }

    public Input<String> snailOrderNo() {
      return snailOrderNo;
    }

    /**
     * A read-only view of the map built in the constructor is returned, so callers cannot add or
     * remove variables.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // The marshaller follows the same rules as valueMap: clientIp and sandbox are always
      // written, and each Input is written only when defined, in the same order.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("clientIp", clientIp);
          if (appid.defined) {
            writer.writeString("appid", appid.value);
          }
          writer.writeBoolean("sandbox", sandbox);
          if (purchaseId.defined) {
            writer.writeString("purchaseId", purchaseId.value);
          }
          if (onestoreOrderNo.defined) {
            writer.writeString("onestoreOrderNo", onestoreOrderNo.value);
          }
          if (snailOrderNo.defined) {
            writer.writeString("snailOrderNo", snailOrderNo.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * These arguments mirror the globalXStoreRequest object in the document; each entry refers by
     * variableName to a variable, not to a literal value. The variableName strings match the keys
     * used in valueMap, so renaming a variable means changing it in the document, in Variables and
     * here.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("verify", "verify", new UnmodifiableMapBuilder<String, Object>(1)
          .put("globalXStoreRequest", new UnmodifiableMapBuilder<>(6)
            .put("clientIp", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "clientIp")
            .build())
            .put("appid", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "appid")
            .build())
            .put("sandbox", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "sandbox")
            .build())
            .put("purchaseId", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "purchaseId")
            .build())
            .put("onestoreOrderNo", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "onestoreOrderNo")
            .build())
            .put("snailOrderNo", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "snailOrderNo")
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * verify is optional, so a response without it maps to a Data whose verify() returns null.
     */
    final @Nullable Verify verify;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Verify verify) {
      this.verify = verify;
    }

    public @Nullable Verify verify() {
      return this.verify;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // If verify is null, the marshaller writes it as null and does not walk into it.
          writer.writeObject($responseFields[0], verify != null ? verify.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "verify=" + verify
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equality covers only verify, comparing null with null or delegating to Verify.equals.
        return ((this.verify == null) ? (that.verify == null) : this.verify.equals(that.verify));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // When verify is null the cached hash is 1 * 1000003 ^ 0 = 1000003, the same value as in
        // any other Data whose only field is null.
        h ^= (verify == null) ? 0 : verify.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Verify.Mapper verifyFieldMapper = new Verify.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The reader hands the verify object to the single Verify mapper held in the field above,
        // and that mapper builds it from its three scalars.
        final Verify verify = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Verify>() {
          @Override
          public Verify read(ResponseReader reader) {
            return verifyFieldMapper.map(reader);
          }
        });
        return new Data(verify);
      }
    }
  }

  public static class Verify {
    /**
     * Index 0 is __typename, 1 is code and 2 is message; Mapper and marshaller use these indices,
     * so the order has to stay in step with both.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String code;

    final @Nullable String message;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Verify(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
      // A response missing __typename fails here with a NullPointerException; code and message may
      // be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.code = code;
      this.message = message;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String code() {
      return this.code;
    }

    public @Nullable String message() {
      return this.message;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Verify{"
          + "__typename=" + __typename + ", "
          + "code=" + code + ", "
          + "message=" + message
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Verify) {
        Verify that = (Verify) o;
        // __typename is compared without a null guard because the constructor rules out null; code
        // and message use null-aware comparisons.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // The hash folds __typename, code and message in that order as h = (h * 1000003) ^
        // fieldHash, with 0 for null. The int arithmetic wraps on overflow, and the result is
        // cached behind the flag.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Verify> {
      @Override
      public Verify map(ResponseReader reader) {
        // The scalars are read in $responseFields order and passed straight to the constructor,
        // which enforces the __typename rule.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        return new Verify(__typename, code, message);
      }
    }
  }

}
