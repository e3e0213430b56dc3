/*
 * Describes the GraphQL mutation bindingMobileNoFirstSmsCode for an Apollo client. The Builder or
 * the constructor gathers uId, mobileNum and nationPreNum into Variables, and the client sends
 * queryDocument with those variables. responseFieldMapper then turns the reply into Data, which
 * holds one BindingMobileNoFirstSmsCode with its code and message. An input left absent is neither
 * put in valueMap nor written by the marshaller, so the server sees it as not provided. Data and
 * the nested type are immutable values that cache toString and hashCode.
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

public final class BindMobileFirstSendMutation implements Mutation<BindMobileFirstSendMutation.Data, BindMobileFirstSendMutation.Data, BindMobileFirstSendMutation.Variables> {
  /**
   * The variable names here ($uId, $mobileNum, $nationPreNum) must match the keys that Variables
   * writes, and the argument aid is fed from $uId; only uId is declared non-null (String!).
   */
  public static final String OPERATION_DEFINITION = "mutation bindMobileFirstSend($uId: String!, $mobileNum: String, $nationPreNum: String) {\n"
      + "  bindingMobileNoFirstSmsCode(globalRequest: {aid: $uId, mobileNum: $mobileNum, nationPreNum: $nationPreNum}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "  }\n"
      + "}";

  /**
   * The whole definition is the document sent; nothing else is appended to it.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "bindMobileFirstSend";
    }
  };

  /**
   * Constant handed out by operationId; this class never computes it.
   */
  public static final String OPERATION_ID = "a666945f7b21b579dc5dcf47632c4397678e8f73f36cf9a2db7fa826099bca4d";

  private final BindMobileFirstSendMutation.Variables variables;

  /**
   * Every argument must be non-null, though the two Input wrappers may be absent; checkNotNull
   * throws NullPointerException with the given message.
   */
  public BindMobileFirstSendMutation(@Nonnull String uId, @Nonnull Input<String> mobileNum, @Nonnull Input<String> nationPreNum) {
    Utils.checkNotNull(uId, "uId == null");
    Utils.checkNotNull(mobileNum, "mobileNum == null");
    Utils.checkNotNull(nationPreNum, "nationPreNum == null");
    variables = new BindMobileFirstSendMutation.Variables(uId, mobileNum, nationPreNum);
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public BindMobileFirstSendMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh mapper on each call; it holds only a nested mapper, so no parse state carries
   * over between responses.
   */
  @Override public ResponseFieldMapper<BindMobileFirstSendMutation.Data> responseFieldMapper() {
    return new BindMobileFirstSendMutation.Data.Mapper();
  }

  /**
   * The operation's data type and its wrapped type are the same, so the parsed Data is returned
   * unchanged.
   */
  @Override public BindMobileFirstSendMutation.Data wrapData(BindMobileFirstSendMutation.Data data) {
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
     * Has no default, so build() throws if uId(...) was never called.
     */
    private @Nonnull String uId;

    /**
     * Starts absent, so a Builder that never sets the number leaves it out of the request
     * entirely.
     */
    private Input<String> mobileNum = Input.absent();

    private Input<String> nationPreNum = Input.absent();

    Builder() {
    }

    public Builder uId(@Nonnull String uId) {
      this.uId = uId;
      return this;
    }

    public Builder mobileNum(@Nullable String mobileNum) {
      // fromNullable wraps the argument as a defined Input even when it is null, which sends an
      // explicit null instead of omitting the field.
      this.mobileNum = Input.fromNullable(mobileNum);
      return this;
    }

    public Builder mobileNumInput(@Nonnull Input<String> mobileNum) {
      // Takes the Input as it is, so a caller can pass Input.absent() to undo an earlier setting.
      this.mobileNum = Utils.checkNotNull(mobileNum, "mobileNum == null");
      return this;
    }

    public Builder nationPreNum(@Nullable String nationPreNum) {
      this.nationPreNum = Input.fromNullable(nationPreNum);
      return this;
    }

    public Builder nationPreNumInput(@Nonnull Input<String> nationPreNum) {
      this.nationPreNum = Utils.checkNotNull(nationPreNum, "nationPreNum == null");
      return this;
    }

    public BindMobileFirstSendMutation build() {
      Utils.checkNotNull(uId, "uId == null");
      return new BindMobileFirstSendMutation(uId, mobileNum, nationPreNum);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String uId;

    private final Input<String> mobileNum;

    private final Input<String> nationPreNum;

    /**
     * Kept in insertion order, with uId first; transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(String uId, Input<String> mobileNum, Input<String> nationPreNum) {
      this.uId = uId;
      this.mobileNum = mobileNum;
      this.nationPreNum = nationPreNum;
      this.valueMap.put("uId", uId);
      // An absent Input adds no key at all; a defined one adds its value, null included.
      if (mobileNum.defined) {
        this.valueMap.put("mobileNum", mobileNum.value);
      }
      if (nationPreNum.defined) {
        this.valueMap.put("nationPreNum", nationPreNum.value);
      }
    }

    public @Nonnull String uId() {
      return uId;
    }

    public Input<String> mobileNum() {
      return mobileNum;
    }

    public Input<String> nationPreNum() {
      return nationPreNum;
    }

    /**
     * Callers get a read-only view over the live map.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // uId is always written; the two optional fields use the same defined check as valueMap,
          // so both views of the variables agree.
          writer.writeString("uId", uId);
          if (mobileNum.defined) {
            writer.writeString("mobileNum", mobileNum.value);
          }
          if (nationPreNum.defined) {
            writer.writeString("nationPreNum", nationPreNum.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Holds a single nullable object field; its arguments map globalRequest.aid to the variable
     * uId and the other two entries to variables of the same name, mirroring OPERATION_DEFINITION.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("bindingMobileNoFirstSmsCode", "bindingMobileNoFirstSmsCode", new UnmodifiableMapBuilder<String, Object>(1)
          .put("globalRequest", new UnmodifiableMapBuilder<>(3)
            .put("aid", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "uId")
            .build())
            .put("mobileNum", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "mobileNum")
            .build())
            .put("nationPreNum", new UnmodifiableMapBuilder<>(2)
              .put("kind", "Variable")
              .put("variableName", "nationPreNum")
            .build())
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode;

    /**
     * $toString, $hashCode and $hashCodeMemoized are filled on first use; if two threads race,
     * each computes the same value, so either result is correct.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode) {
      this.bindingMobileNoFirstSmsCode = bindingMobileNoFirstSmsCode;
    }

    public @Nullable BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode() {
      return this.bindingMobileNoFirstSmsCode;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null result field is written as null, with no nested marshaller.
          writer.writeObject($responseFields[0], bindingMobileNoFirstSmsCode != null ? bindingMobileNoFirstSmsCode.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "bindingMobileNoFirstSmsCode=" + bindingMobileNoFirstSmsCode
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
        return ((this.bindingMobileNoFirstSmsCode == null) ? (that.bindingMobileNoFirstSmsCode == null) : this.bindingMobileNoFirstSmsCode.equals(that.bindingMobileNoFirstSmsCode));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // With a null child the result is 1 * 1000003 ^ 0 = 1000003; otherwise the child's hash is
        // XORed into 1000003.
        h *= 1000003;
        h ^= (bindingMobileNoFirstSmsCode == null) ? 0 : bindingMobileNoFirstSmsCode.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Mapper and reused for every nested read.
       */
      final BindingMobileNoFirstSmsCode.Mapper bindingMobileNoFirstSmsCodeFieldMapper = new BindingMobileNoFirstSmsCode.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested object is parsed by the inner mapper from the reader that readObject hands to
        // this callback.
        final BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<BindingMobileNoFirstSmsCode>() {
          @Override
          public BindingMobileNoFirstSmsCode read(ResponseReader reader) {
            return bindingMobileNoFirstSmsCodeFieldMapper.map(reader);
          }
        });
        return new Data(bindingMobileNoFirstSmsCode);
      }
    }
  }

  public static class BindingMobileNoFirstSmsCode {
    /**
     * __typename is marked non-optional (false); code and message may be null.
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

    public BindingMobileNoFirstSmsCode(@Nonnull String __typename, @Nullable String code, @Nullable String message) {
      // A reply without __typename makes this throw NullPointerException, so mapping the whole
      // response fails.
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
        $toString = "BindingMobileNoFirstSmsCode{"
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
      if (o instanceof BindingMobileNoFirstSmsCode) {
        BindingMobileNoFirstSmsCode that = (BindingMobileNoFirstSmsCode) o;
        // __typename needs no null check, because the constructor rejects null.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each field is folded in as h = h * 1000003 ^ fieldHash, with 0 for a null field, so
        // field order affects the result.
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

    public static final class Mapper implements ResponseFieldMapper<BindingMobileNoFirstSmsCode> {
      @Override
      public BindingMobileNoFirstSmsCode map(ResponseReader reader) {
        // Reads follow the order of $responseFields, from index 0 to index 2.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        return new BindingMobileNoFirstSmsCode(__typename, code, message);
      }
    }
  }

}
