/*
 * Builds and parses the changePassword GraphQL mutation, which sends an account id with an
 * optional new password and captcha and reads back a code and message. Arguments enter through the
 * Builder or the constructor and are stored in Variables. Variables offers them as an
 * insertion-ordered map and writes them through an input marshaller, leaving out any input that
 * was never set. After the request built from QUERY_DOCUMENT, Data.Mapper reads the nullable
 * changePassword object, and ChangePassword.Mapper fills in its three string fields. Parsed
 * results are immutable value objects with cached toString and hashCode.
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

public final class ForgetPwdByMobileResetMutation implements Mutation<ForgetPwdByMobileResetMutation.Data, ForgetPwdByMobileResetMutation.Data, ForgetPwdByMobileResetMutation.Variables> {
  /**
   * $uId is non-null and is bound to the server argument aid, while newPwd and captcha keep their
   * own names. Data.$responseFields records the same bindings and must stay in step with this
   * text.
   */
  public static final String OPERATION_DEFINITION = "mutation forgetPwdByMobileReset($uId: String!, $newPwd: String, $captcha: String) {\n"
      + "  changePassword(globalRequest: {aid: $uId, newPwd: $newPwd, captcha: $captcha}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "  }\n"
      + "}";

  /**
   * Used as is by queryDocument(); no fragments are appended.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "forgetPwdByMobileReset";
    }
  };

  /**
   * operationId() returns this value; it is not computed from OPERATION_DEFINITION here.
   */
  public static final String OPERATION_ID = "50fd1c3a1b5159d89230857d87355aa4aac19bebecec66d5493e52aa4f07f865";

  private final ForgetPwdByMobileResetMutation.Variables variables;

  /**
   * Each Input must be a non-null object, and Input.absent() stands for an unset value. The null
   * checks happen before Variables is created.
   */
  public ForgetPwdByMobileResetMutation(@Nonnull String uId, @Nonnull Input<String> newPwd, @Nonnull Input<String> captcha) {
    Utils.checkNotNull(uId, "uId == null");
    Utils.checkNotNull(newPwd, "newPwd == null");
    Utils.checkNotNull(captcha, "captcha == null");
    variables = new ForgetPwdByMobileResetMutation.Variables(uId, newPwd, captcha);
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public ForgetPwdByMobileResetMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper each time; the only state it holds is a nested ChangePassword.Mapper.
   */
  @Override public ResponseFieldMapper<ForgetPwdByMobileResetMutation.Data> responseFieldMapper() {
    return new ForgetPwdByMobileResetMutation.Data.Mapper();
  }

  /**
   * Identity: the response data type is also the wrapped type.
   */
  @Override public ForgetPwdByMobileResetMutation.Data wrapData(ForgetPwdByMobileResetMutation.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * uId has no default and must be set before build(). newPwd and captcha default to absent, which
   * keeps them out of the variables entirely.
   */
  public static final class Builder {
    private @Nonnull String uId;

    private Input<String> newPwd = Input.absent();

    private Input<String> captcha = Input.absent();

    Builder() {
    }

    public Builder uId(@Nonnull String uId) {
      this.uId = uId;
      return this;
    }

    /**
     * Input.fromNullable treats null as a defined value, so newPwd(null) sends newPwd as an
     * explicit null rather than omitting it.
     */
    public Builder newPwd(@Nullable String newPwd) {
      this.newPwd = Input.fromNullable(newPwd);
      return this;
    }

    /**
     * Accepts a prepared Input, which lets a caller pass Input.absent() to drop a value set
     * earlier.
     */
    public Builder newPwdInput(@Nonnull Input<String> newPwd) {
      this.newPwd = Utils.checkNotNull(newPwd, "newPwd == null");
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
     * Required uId is validated here because the uId setter does not check for null.
     */
    public ForgetPwdByMobileResetMutation build() {
      Utils.checkNotNull(uId, "uId == null");
      return new ForgetPwdByMobileResetMutation(uId, newPwd, captcha);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String uId;

    private final Input<String> newPwd;

    private final Input<String> captcha;

    /**
     * LinkedHashMap keeps uId, newPwd and captcha in the order they are added. The field is
     * transient and so is skipped by Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Only defined inputs go into the map. For example, newPwd absent and captcha defined as null
     * gives the entries uId and captcha, the second holding null.
     */
    Variables(String uId, Input<String> newPwd, Input<String> captcha) {
      this.uId = uId;
      this.newPwd = newPwd;
      this.captcha = captcha;
      this.valueMap.put("uId", uId);
      if (newPwd.defined) {
        this.valueMap.put("newPwd", newPwd.value);
      }
      if (captcha.defined) {
        this.valueMap.put("captcha", captcha.value);
      }
    }

    public @Nonnull String uId() {
      return uId;
    }

    public Input<String> newPwd() {
      return newPwd;
    }

    public Input<String> captcha() {
      return captcha;
    }

    /**
     * Unmodifiable view of a map that is written only in this constructor.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Mirrors valueMap: uId is always written, and newPwd and captcha only when defined, so the
      // request and the map agree on which variables exist.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("uId", uId);
          if (newPwd.defined) {
            writer.writeString("newPwd", newPwd.value);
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
     * Describes the single nullable changePassword field; its globalRequest argument holds three
     * Variable references that map aid to uId, newPwd to newPwd and captcha to captcha.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("changePassword", "changePassword", new UnmodifiableMapBuilder<String, Object>(1)
          .put("globalRequest", new UnmodifiableMapBuilder<>(3)
            .put("aid", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "uId")
            .build())
            .put("newPwd", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "newPwd")
            .build())
            .put("captcha", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "captcha")
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null whenever the server returns no changePassword object.
     */
    final @Nullable ChangePassword changePassword;

    /**
     * Lazily filled caches; a race can compute a value twice, but the result is the same because
     * the data is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ChangePassword changePassword) {
      this.changePassword = changePassword;
    }

    public @Nullable ChangePassword changePassword() {
      return this.changePassword;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null for a missing object rather than dereferencing it.
          writer.writeObject($responseFields[0], changePassword != null ? changePassword.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "changePassword=" + changePassword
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
        return ((this.changePassword == null) ? (that.changePassword == null) : this.changePassword.equals(that.changePassword));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: a non-null changePassword whose hash is 5 gives 1 * 1000003 ^ 5 = 1000006.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (changePassword == null) ? 0 : changePassword.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final ChangePassword.Mapper changePasswordFieldMapper = new ChangePassword.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The shared changePasswordFieldMapper parses the nested object handed back by the reader.
        final ChangePassword changePassword = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ChangePassword>() {
          @Override
          public ChangePassword read(ResponseReader reader) {
            return changePasswordFieldMapper.map(reader);
          }
        });
        return new Data(changePassword);
      }
    }
  }

  public static class ChangePassword {
    /**
     * Index order is fixed: 0 is __typename (non-null), 1 is code and 2 is message (nullable). The
     * marshaller and the Mapper both depend on these positions.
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

    public ChangePassword(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
      // A null __typename is rejected here, so every instance keeps a non-null type name.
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
        $toString = "ChangePassword{"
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
      if (o instanceof ChangePassword) {
        ChangePassword that = (ChangePassword) o;
        // Null-safe equality for code and message; __typename needs no null check because of the
        // constructor rule.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once: for each field, multiply by 1000003 and then XOR in the field's hash, with
      // 0 for null.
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

    public static final class Mapper implements ResponseFieldMapper<ChangePassword> {
      @Override
      public ChangePassword map(ResponseReader reader) {
        // The reads follow the $responseFields order that the marshaller also uses.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        return new ChangePassword(__typename, code, message);
      }
    }
  }

}
