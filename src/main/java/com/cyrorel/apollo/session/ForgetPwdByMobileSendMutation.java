/*
 * Builds and parses the changePasswordByMobileNoDoSendSmsCode GraphQL mutation, which takes only a
 * required account id and returns a code and message. The id reaches Variables through the Builder
 * or the constructor; Variables exposes it as a one-entry map and writes it through an input
 * marshaller. The client sends QUERY_DOCUMENT and passes the response to Data.Mapper, which
 * delegates to ChangePasswordByMobileNoDoSendSmsCode.Mapper for the nested object. Parsed objects
 * are immutable and memoize their toString and hashCode.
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

public final class ForgetPwdByMobileSendMutation implements Mutation<ForgetPwdByMobileSendMutation.Data, ForgetPwdByMobileSendMutation.Data, ForgetPwdByMobileSendMutation.Variables> {
  /**
   * The only variable, $uId, is required and is passed to the server argument aid inside
   * globalRequest; Data.$responseFields records the same binding.
   */
  public static final String OPERATION_DEFINITION = "mutation forgetPwdByMobileSend($uId: String!) {\n"
      + "  changePasswordByMobileNoDoSendSmsCode(globalRequest: {aid: $uId}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument() returns this text unchanged.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "forgetPwdByMobileSend";
    }
  };

  /**
   * operationId() returns this value as is; it is not derived from the query text in this class.
   */
  public static final String OPERATION_ID = "3a6c3e5c261a80183d5f6051d150678dc31e604d60150eaea7af39882c57d093";

  private final ForgetPwdByMobileSendMutation.Variables variables;

  /**
   * The null check runs before Variables is built, so a missing id fails here.
   */
  public ForgetPwdByMobileSendMutation(@Nonnull String uId) {
    Utils.checkNotNull(uId, "uId == null");
    variables = new ForgetPwdByMobileSendMutation.Variables(uId);
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public ForgetPwdByMobileSendMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper each call; its only state is the nested object mapper.
   */
  @Override public ResponseFieldMapper<ForgetPwdByMobileSendMutation.Data> responseFieldMapper() {
    return new ForgetPwdByMobileSendMutation.Data.Mapper();
  }

  /**
   * Raw and wrapped data share one type, so the value is returned unchanged.
   */
  @Override public ForgetPwdByMobileSendMutation.Data wrapData(ForgetPwdByMobileSendMutation.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * There are no optional inputs here; the only field, uId, has no default.
   */
  public static final class Builder {
    private @Nonnull String uId;

    Builder() {
    }

    public Builder uId(@Nonnull String uId) {
      this.uId = uId;
      return this;
    }

    /**
     * uId(null) is accepted by the setter, so build() is where a missing id fails.
     */
    public ForgetPwdByMobileSendMutation build() {
      Utils.checkNotNull(uId, "uId == null");
      return new ForgetPwdByMobileSendMutation(uId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String uId;

    /**
     * Holds exactly one entry, uId. It is transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(String uId) {
      this.uId = uId;
      this.valueMap.put("uId", uId);
    }

    public @Nonnull String uId() {
      return uId;
    }

    /**
     * Read-only view of the map filled in the constructor.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Always writes uId, because there are no optional variables that could be left out.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("uId", uId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One nullable object field whose globalRequest argument holds a single Variable reference
     * mapping aid to uId. Index 0 is what the marshaller and the Mapper use.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("changePasswordByMobileNoDoSendSmsCode", "changePasswordByMobileNoDoSendSmsCode", new UnmodifiableMapBuilder<String, Object>(1)
          .put("globalRequest", new UnmodifiableMapBuilder<>(1)
            .put("aid", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "uId")
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for this optional field.
     */
    final @Nullable ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode;

    /**
     * Caches filled on first use; concurrent first calls may compute twice, but they agree because
     * every field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode) {
      this.changePasswordByMobileNoDoSendSmsCode = changePasswordByMobileNoDoSendSmsCode;
    }

    public @Nullable ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode() {
      return this.changePasswordByMobileNoDoSendSmsCode;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null for an absent object instead of calling its marshaller.
          writer.writeObject($responseFields[0], changePasswordByMobileNoDoSendSmsCode != null ? changePasswordByMobileNoDoSendSmsCode.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "changePasswordByMobileNoDoSendSmsCode=" + changePasswordByMobileNoDoSendSmsCode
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
        return ((this.changePasswordByMobileNoDoSendSmsCode == null) ? (that.changePasswordByMobileNoDoSendSmsCode == null) : this.changePasswordByMobileNoDoSendSmsCode.equals(that.changePasswordByMobileNoDoSendSmsCode));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: with the field null, h = 1 * 1000003 ^ 0 = 1000003, which is then reused.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (changePasswordByMobileNoDoSendSmsCode == null) ? 0 : changePasswordByMobileNoDoSendSmsCode.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final ChangePasswordByMobileNoDoSendSmsCode.Mapper changePasswordByMobileNoDoSendSmsCodeFieldMapper = new ChangePasswordByMobileNoDoSendSmsCode.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The object-reader callback hands nested parsing to the shared field mapper.
        final ChangePasswordByMobileNoDoSendSmsCode changePasswordByMobileNoDoSendSmsCode = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ChangePasswordByMobileNoDoSendSmsCode>() {
          @Override
          public ChangePasswordByMobileNoDoSendSmsCode read(ResponseReader reader) {
            return changePasswordByMobileNoDoSendSmsCodeFieldMapper.map(reader);
          }
        });
        return new Data(changePasswordByMobileNoDoSendSmsCode);
      }
    }
  }

  public static class ChangePasswordByMobileNoDoSendSmsCode {
    /**
     * Positions are fixed: 0 is __typename (required), 1 is code and 2 is message (optional). The
     * marshaller and the Mapper index into this array.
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

    public ChangePasswordByMobileNoDoSendSmsCode(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
      // Rejects a null __typename, so equals and hashCode can call its methods without null
      // checks.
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
        $toString = "ChangePasswordByMobileNoDoSendSmsCode{"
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
      if (o instanceof ChangePasswordByMobileNoDoSendSmsCode) {
        ChangePasswordByMobileNoDoSendSmsCode that = (ChangePasswordByMobileNoDoSendSmsCode) o;
        // code and message are compared null-safely; two nulls count as equal.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Each of the three fields multiplies the running value by 1000003 and XORs in its hash, or
      // 0 for null; the result is computed once and kept.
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

    public static final class Mapper implements ResponseFieldMapper<ChangePasswordByMobileNoDoSendSmsCode> {
      @Override
      public ChangePasswordByMobileNoDoSendSmsCode map(ResponseReader reader) {
        // Reads in $responseFields order, matching the marshaller's writes.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        return new ChangePasswordByMobileNoDoSendSmsCode(__typename, code, message);
      }
    }
  }

}
