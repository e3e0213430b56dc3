/*
 * Builds and parses the validOldMobile GraphQL mutation for the Apollo client. The caller gives a
 * required account id and an optional mobile number and captcha, and gets back a typed code and
 * message. Builder or constructor packs the arguments into Variables, which expose them both as an
 * ordered map and through an input marshaller; each view leaves out inputs that were never set.
 * The client sends QUERY_DOCUMENT with those variables and passes the response to Data.Mapper,
 * which reads the nullable validOldMobile object through ValidOldMobile.Mapper. Result objects are
 * immutable and cache their string and hash forms after first use.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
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

public final class ChangeMobileVerifyOldMutation implements Mutation<ChangeMobileVerifyOldMutation.Data, ChangeMobileVerifyOldMutation.Data, ChangeMobileVerifyOldMutation.Variables> {
  /**
   * The query declares $uId as required and the other two as nullable, and passes $uId to the
   * server argument aid. The globalRequest map in Data.$responseFields repeats this binding, so a
   * renamed variable must be changed in both places.
   */
  public static final String OPERATION_DEFINITION = "mutation changeMobileVerifyOld($uId: String!, $mobileNum: String, $captcha: String) {\n"
      + "  validOldMobile(globalRequest: {aid: $uId, mobileNum: $mobileNum, captcha: $captcha}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument() returns this text as is; because there are no fragments, it equals the
   * operation definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "changeMobileVerifyOld";
    }
  };

  /**
   * operationId() returns this value unchanged; nothing in this class derives it from the query
   * text.
   */
  public static final String OPERATION_ID = "7925cc5d18ba0e709ed1e2b8ebc7166081edd21feb71ea0613195eb96639a00e";

  private final ChangeMobileVerifyOldMutation.Variables variables;

  /**
   * All three arguments must be non-null objects. An unset optional argument is passed as
   * Input.absent(), not as null. The checks run before Variables is built, so a bad call fails
   * here rather than later during marshalling.
   */
  public ChangeMobileVerifyOldMutation(@Nonnull String uId, @Nonnull Input<String> mobileNum, @Nonnull Input<String> captcha) {
    Utils.checkNotNull(uId, "uId == null");
    Utils.checkNotNull(mobileNum, "mobileNum == null");
    Utils.checkNotNull(captcha, "captcha == null");
    variables = new ChangeMobileVerifyOldMutation.Variables(uId, mobileNum, captcha);
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public ChangeMobileVerifyOldMutation.Variables variables() {
    return variables;
  }

  /**
   * Each call returns a new mapper; its only state is a nested ValidOldMobile.Mapper.
   */
  @Override public ResponseFieldMapper<ChangeMobileVerifyOldMutation.Data> responseFieldMapper() {
    return new ChangeMobileVerifyOldMutation.Data.Mapper();
  }

  /**
   * Data is both the raw and the wrapped result type, so the parsed value passes through
   * unchanged.
   */
  @Override public ChangeMobileVerifyOldMutation.Data wrapData(ChangeMobileVerifyOldMutation.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * uId starts null and must be set before build(). mobileNum and captcha start absent, so they
   * are left out of the request unless a setter is called.
   */
  public static final class Builder {
    private @Nonnull String uId;

    private Input<String> mobileNum = Input.absent();

    private Input<String> captcha = Input.absent();

    Builder() {
    }

    public Builder uId(@Nonnull String uId) {
      this.uId = uId;
      return this;
    }

    /**
     * fromNullable marks the input as defined even for null, so mobileNum(null) sends an explicit
     * null, which differs from never calling this method.
     */
    public Builder mobileNum(@Nullable String mobileNum) {
      this.mobileNum = Input.fromNullable(mobileNum);
      return this;
    }

    /**
     * Takes a ready Input, so passing Input.absent() undoes an earlier mobileNum call and leaves
     * the field out again.
     */
    public Builder mobileNumInput(@Nonnull Input<String> mobileNum) {
      this.mobileNum = Utils.checkNotNull(mobileNum, "mobileNum == null");
      return this;
    }

    public Builder captcha(@Nullable String captcha) {
      this.captcha = Input.fromNullable(captcha);
      return this;
    }

    public Builder captchaInput(@Nonnull Input<String> captcha) {
      this.captcha = Utils.checkNotNull(captcha, "captcha == null");
      return this;
    }

    /**
     * The uId setter accepts null without complaint, so the required value is checked here.
     */
    public ChangeMobileVerifyOldMutation build() {
      Utils.checkNotNull(uId, "uId == null");
      return new ChangeMobileVerifyOldMutation(uId, mobileNum, captcha);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String uId;

    private final Input<String> mobileNum;

    private final Input<String> captcha;

    /**
     * The map keeps insertion order, so valueMap() lists uId, mobileNum and captcha in declaration
     * order. Being transient, it is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Example: with mobileNum defined as "x" and captcha absent, the map ends with two entries,
     * uId and mobileNum.
     */
    Variables(String uId, Input<String> mobileNum, Input<String> captcha) {
      this.uId = uId;
      this.mobileNum = mobileNum;
      this.captcha = captcha;
      this.valueMap.put("uId", uId);
      if (mobileNum.defined) {
        this.valueMap.put("mobileNum", mobileNum.value);
      }
      if (captcha.defined) {
        this.valueMap.put("captcha", captcha.value);
      }
    }

    public @Nonnull String uId() {
      return uId;
    }

    public Input<String> mobileNum() {
      return mobileNum;
    }

    public Input<String> captcha() {
      return captcha;
    }

    /**
     * Returns a read-only view of the live map; the map is filled only in the constructor, so the
     * view never changes afterwards.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same keys that valueMap holds: uId always, and each optional value only when
      // defined. An absent input is therefore omitted, while a defined null is written as null.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("uId", uId);
          if (mobileNum.defined) {
            writer.writeString("mobileNum", mobileNum.value);
          }
          if (captcha.defined) {
            writer.writeString("captcha", captcha.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single entry describes the nullable validOldMobile object and its arguments. Each
     * argument value is a Variable reference naming an operation variable, so aid is resolved from
     * uId. Both the marshaller and the Mapper use index 0.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("validOldMobile", "validOldMobile", new UnmodifiableMapBuilder<String, Object>(1)
          .put("globalRequest", new UnmodifiableMapBuilder<>(3)
            .put("aid", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "uId")
            .build())
            .put("mobileNum", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "mobileNum")
            .build())
            .put("captcha", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "captcha")
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for the field, which the response field marks as optional.
     */
    final @Nullable ValidOldMobile validOldMobile;

    /**
     * Volatile caches. Two threads may both build the string, but every field is final, so both
     * store equal values.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ValidOldMobile validOldMobile) {
      this.validOldMobile = validOldMobile;
    }

    public @Nullable ValidOldMobile validOldMobile() {
      return this.validOldMobile;
    }

    /**
     * A missing object is written as null instead of calling its marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], validOldMobile != null ? validOldMobile.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "validOldMobile=" + validOldMobile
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
        return ((this.validOldMobile == null) ? (that.validOldMobile == null) : this.validOldMobile.equals(that.validOldMobile));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: with validOldMobile null, h = 1 * 1000003 ^ 0 = 1000003, and that value is
      // cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (validOldMobile == null) ? 0 : validOldMobile.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final ValidOldMobile.Mapper validOldMobileFieldMapper = new ValidOldMobile.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Parsing of the nested object is handed to the shared ValidOldMobile.Mapper through the
        // object-reader callback.
        final ValidOldMobile validOldMobile = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ValidOldMobile>() {
          @Override
          public ValidOldMobile read(ResponseReader reader) {
            return validOldMobileFieldMapper.map(reader);
          }
        });
        return new Data(validOldMobile);
      }
    }
  }

  public static class ValidOldMobile {
    /**
     * Order matters: index 0 is __typename (required), 1 is code and 2 is message (both nullable).
     * The marshaller and the Mapper read and write by these indexes.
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

    public ValidOldMobile(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
      // __typename is required, so a mapped response that lacks it fails here. code and message
      // may be null.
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
        $toString = "ValidOldMobile{"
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
      if (o instanceof ValidOldMobile) {
        ValidOldMobile that = (ValidOldMobile) o;
        // __typename can be compared directly because the constructor guarantees it is non-null;
        // the other two fields use null-safe checks.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Each field step multiplies the running value by 1000003 and then XORs in that field's
      // hash; a null field adds 0.
      if (!$hashCodeMemoized) {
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

    public static final class Mapper implements ResponseFieldMapper<ValidOldMobile> {
      @Override
      public ValidOldMobile map(ResponseReader reader) {
        // Reads the fields in the same index order as $responseFields.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        return new ValidOldMobile(__typename, code, message);
      }
    }
  }

}
