/*
 * Describes one GraphQL query that sends store purchase details as variables and reads back a
 * single "consume" object with a type name, a code and a message. Callers build it through the
 * constructor or Builder; both end in an immutable Variables holding the six values. Apollo then
 * reads the query text, operation id and variables from the query. Data.Mapper turns the response
 * into Data, handing the nested object to Consume.Mapper. Data and Consume marshal themselves back
 * through the same ResponseField tables, so field order and indices must match across mapper,
 * marshaller and table.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The data type and the wrapped data type are both Data, which is why wrapData can return its
 * argument unchanged.
 */
public final class ConsumeOneStoreQuery implements Query<ConsumeOneStoreQuery.Data, ConsumeOneStoreQuery.Data, ConsumeOneStoreQuery.Variables> {
  /**
   * Only clientIp (String!) and sandbox (Boolean!) are non-null here, which matches the
   * constructor taking a plain String and boolean for them and Input wrappers for the other four;
   * the selection set must stay in step with Consume.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "query consumeOneStore($clientIp: String!, $appid: String, $sandbox: Boolean!, $purchaseId: String, $onestoreOrderNo: String, $snailOrderNo: String) {\n"
      + "  consume(globalXStoreRequest: {clientIp: $clientIp, appid: $appid, sandbox: $sandbox, purchaseId: $purchaseId, onestoreOrderNo: $onestoreOrderNo, snailOrderNo: $snailOrderNo}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "  }\n"
      + "}";

  /**
   * No fragments are appended, so the document sent is exactly the operation definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "consumeOneStore";
    }
  };

  /**
   * Returned by operationId(); it must change together with OPERATION_DEFINITION if the query text
   * is edited.
   */
  public static final String OPERATION_ID = "2c4462729107dc647e19a4166ce80b00d422b58980276481735398ddbf324b25";

  private final ConsumeOneStoreQuery.Variables variables;

  /**
   * Every reference argument is checked, including the Input wrappers, so an omitted optional
   * variable must be passed as Input.absent() rather than null; sandbox is primitive and needs no
   * check.
   */
  public ConsumeOneStoreQuery(@Nonnull String clientIp, @Nonnull Input<String> appid,
      boolean sandbox, @Nonnull Input<String> purchaseId, @Nonnull Input<String> onestoreOrderNo,
      @Nonnull Input<String> snailOrderNo) {
    Utils.checkNotNull(clientIp, "clientIp == null");
    Utils.checkNotNull(appid, "appid == null");
    Utils.checkNotNull(purchaseId, "purchaseId == null");
    Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
    Utils.checkNotNull(snailOrderNo, "snailOrderNo == null");
    variables = new ConsumeOneStoreQuery.Variables(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public ConsumeOneStoreQuery.Variables variables() {
    return variables;
  }

  @Override public ResponseFieldMapper<ConsumeOneStoreQuery.Data> responseFieldMapper() {
    return new ConsumeOneStoreQuery.Data.Mapper();
  }

  @Override public ConsumeOneStoreQuery.Data wrapData(ConsumeOneStoreQuery.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable collector for the six variables. It is not thread-safe, and each build() produces an
   * independent query.
   */
  public static final class Builder {
    private @Nonnull String clientIp;

    /**
     * Optional variables start absent, so any that are never set are left out of the sent
     * variables entirely.
     */
    private Input<String> appid = Input.absent();

    /**
     * Defaults to false when sandbox(...) is never called, since the field is a primitive.
     */
    private boolean sandbox;

    private Input<String> purchaseId = Input.absent();

    private Input<String> onestoreOrderNo = Input.absent();

    private Input<String> snailOrderNo = Input.absent();

    Builder() {
    }

    /**
     * No null check here; a null or missing clientIp is only rejected when build() runs.
     */
    public Builder clientIp(@Nonnull String clientIp) {
      this.clientIp = clientIp;
      return this;
    }

    /**
     * Wraps the plain value via Input.fromNullable; use appidInput to pass an explicit Input such
     * as Input.absent().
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
     * Fails with the "clientIp == null" message if clientIp was never set, before the constructor
     * repeats the checks on the Input fields.
     */
    public ConsumeOneStoreQuery build() {
      Utils.checkNotNull(clientIp, "clientIp == null");
      return new ConsumeOneStoreQuery(clientIp, appid, sandbox, purchaseId, onestoreOrderNo, snailOrderNo);
    }
  }

  /**
   * Immutable snapshot of the variables, exposed both as a map and through a marshaller that
   * writes the same entries.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String clientIp;

    private final Input<String> appid;

    private final boolean sandbox;

    private final Input<String> purchaseId;

    private final Input<String> onestoreOrderNo;

    private final Input<String> snailOrderNo;

    /**
     * Insertion-ordered so the map lists variables in declaration order; transient, so it is not
     * part of Java serialization of this object.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String clientIp, Input<String> appid, boolean sandbox,
        Input<String> purchaseId, Input<String> onestoreOrderNo, Input<String> snailOrderNo) {
      this.clientIp = clientIp;
      this.appid = appid;
      this.sandbox = sandbox;
      this.purchaseId = purchaseId;
      this.onestoreOrderNo = onestoreOrderNo;
      this.snailOrderNo = snailOrderNo;
      // clientIp and sandbox are always present, while each optional variable is added only when
      // its Input is defined; for example, a builder given only clientIp "x" and sandbox(true)
      // yields a two-entry map {clientIp=x, sandbox=true}.
      this.valueMap.put("clientIp", clientIp);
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
     * Callers get a read-only view, so the stored map cannot be altered from outside.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same entries under the same conditions as the constructor fills valueMap; when
      // adding a variable, both places need the same change.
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

  /**
   * Root of the response, holding the single nullable consume field.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the consume field as a nullable object whose six arguments each reference the
     * operation variable of the same name; index 0 is shared by the mapper and marshaller below.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("consume", "consume", new UnmodifiableMapBuilder<String, Object>(1)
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

    final @Nullable Consume consume;

    /**
     * Lazily built caches for toString and hashCode; they can be computed once because consume is
     * final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable Consume consume) {
      this.consume = consume;
    }

    public @Nullable Consume consume() {
      return this.consume;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing consume object is written as null rather than being marshalled.
          writer.writeObject($responseFields[0], consume != null ? consume.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "consume=" + consume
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
        return ((this.consume == null) ? (that.consume == null) : this.consume.equals(that.consume));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag, not a sentinel value, marks the hash as computed, so a hash that happens to be 0
      // is still cached; with consume null the result is 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (consume == null) ? 0 : consume.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * One Consume.Mapper is created per Data.Mapper and reused for each nested read.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Consume.Mapper consumeFieldMapper = new Consume.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested ObjectReader hands the reader positioned on the consume object to
        // Consume.Mapper, keeping the field-by-field parsing in one place.
        final Consume consume = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Consume>() {
          @Override
          public Consume read(ResponseReader reader) {
            return consumeFieldMapper.map(reader);
          }
        });
        return new Data(consume);
      }
    }
  }

  /**
   * Payload of the consume field: the GraphQL type name plus nullable code and message strings.
   */
  public static class Consume {
    /**
     * Order matters: the marshaller and Mapper address these entries by index 0, 1 and 2, and only
     * __typename is marked non-null.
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

    public Consume(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
      // A response lacking __typename fails here with "__typename == null", while null code or
      // message are accepted.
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
          // Writes the fields in table order, passing nulls through for absent code or message.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Consume{"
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
      // Fields are compared null-safely, so two instances with null code and equal other fields
      // are equal.
      if (o instanceof Consume) {
        Consume that = (Consume) o;
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field folds in by multiplying by 1000003 then XOR-ing its hash, with 0 standing for
        // a null code or message, which keeps the result consistent with equals.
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

    public static final class Mapper implements ResponseFieldMapper<Consume> {
      @Override
      public Consume map(ResponseReader reader) {
        // Reads the three fields in table order and lets the constructor enforce the non-null type
        // name.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        return new Consume(__typename, code, message);
      }
    }
  }
}
