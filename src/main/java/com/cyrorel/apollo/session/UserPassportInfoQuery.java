/*
 * Defines an Apollo GraphQL query that fetches two root objects in one request: passportQuery,
 * whose arguments come from the uPassport, uId and uGameId variables, and bindMobileSwitch, whose
 * argument comes from ip. Callers build it through Builder or the constructor. The four arguments
 * become a Variables object, whose valueMap and marshaller include only the defined optional
 * inputs plus the always-present uGameId. After sending QUERY_DOCUMENT or OPERATION_ID, the client
 * calls responseFieldMapper. Its Data.Mapper reads the two root objects and hands them to the
 * PassportQuery, Data1, BindMobileSwitch and Data2 mappers. Each response type is immutable, keeps
 * a $responseFields array that its map and marshal code address by index, and caches its toString
 * and hashCode on first use.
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
 * The raw and wrapped data types are both Data, so wrapData does no conversion. The only
 * per-instance state is the Variables object built in the constructor.
 */
public final class UserPassportInfoQuery implements Query<UserPassportInfoQuery.Data, UserPassportInfoQuery.Data, UserPassportInfoQuery.Variables> {
  /**
   * The query declares $uGameId as Int!, so it must always be sent, while the three String
   * variables are optional. issuerId and inputBis are literals inside the text, so callers cannot
   * change them. Each field selected here has a matching entry in one of the $responseFields
   * arrays below, so a selection added or removed here must be mirrored there.
   */
  public static final String OPERATION_DEFINITION = "query userPassportInfo($uId: String, $uPassport: String, $uGameId: Int!, $ip: String) {\n"
      + "  passportQuery(globalRequest: {passport: $uPassport, aid: $uId, issuerId: 1, productId: $uGameId, inputBis: oversea}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "    success\n"
      + "    data {\n"
      + "      __typename\n"
      + "      aid\n"
      + "      passport\n"
      + "      issuerId\n"
      + "      email\n"
      + "      emailAuth\n"
      + "      state\n"
      + "      create\n"
      + "      gender\n"
      + "      birth\n"
      + "      surname\n"
      + "      givenname\n"
      + "      mobile\n"
      + "      mobileAuth\n"
      + "      regionID\n"
      + "    }\n"
      + "  }\n"
      + "  bindMobileSwitch(bindMobileSwitchRequest: {clientIp: $ip}) {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "    success\n"
      + "    data {\n"
      + "      __typename\n"
      + "      open\n"
      + "    }\n"
      + "  }\n"
      + "}";

  /**
   * The query uses no fragments, so the full document is the operation definition alone.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Constant identifier returned by operationId(). It is a plain literal and does not change when
   * OPERATION_DEFINITION is edited.
   */
  public static final String OPERATION_ID = "e4eb6459018e1fa6d597645c3e60282d42ff9c6bf8eae81a22787dd7c4c0819c";

  /**
   * One shared instance serves every call to name(). Its value is the same name the query text
   * declares.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "userPassportInfo";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() returns the same object on
   * every call.
   */
  private final UserPassportInfoQuery.Variables variables;

  /**
   * Rejects a null Input wrapper for each optional variable. A wrapper that holds a null value is
   * still accepted, and Variables handles it through its defined flag. uGameId is a primitive, so
   * it cannot be null and needs no check.
   */
  public UserPassportInfoQuery(@Nonnull Input<String> uId, @Nonnull Input<String> uPassport,
      long uGameId, @Nonnull Input<String> ip) {
    Utils.checkNotNull(uId, "uId == null");
    Utils.checkNotNull(uPassport, "uPassport == null");
    Utils.checkNotNull(ip, "ip == null");
    // The checks must run first because the Variables constructor reads uId.defined,
    // uPassport.defined and ip.defined directly and would otherwise throw a bare
    // NullPointerException.
    variables = new UserPassportInfoQuery.Variables(uId, uPassport, uGameId, ip);
  }

  /**
   * A fresh builder starts with all three string inputs absent and uGameId at 0.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is both the parsed and the wrapped type, so the object is returned unchanged.
   */
  @Override
  public UserPassportInfoQuery.Data wrapData(UserPassportInfoQuery.Data data) {
    return data;
  }

  @Override
  public UserPassportInfoQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a new Data.Mapper on each call. The mapper keeps its nested mappers but no state from
   * any one response.
   */
  @Override
  public ResponseFieldMapper<UserPassportInfoQuery.Data> responseFieldMapper() {
    return new UserPassportInfoQuery.Data.Mapper();
  }

  /**
   * Exposes the four variables in two ways: valueMap for code that reads them as a map, and
   * marshaller for writing them into the request. Both follow one rule: each optional String goes
   * in only when its defined flag is set, and uGameId goes in on every call.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * Insertion-ordered, so iteration follows uId, uPassport, uGameId, ip, the order the
     * constructor fills it. Marked transient, so Java serialization skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final Input<String> uId;

    private final Input<String> uPassport;

    private final long uGameId;

    private final Input<String> ip;

    /**
     * Package-private, so in this file only the query constructor creates it, and only after
     * null-checking the three Input wrappers.
     */
    Variables(Input<String> uId, Input<String> uPassport, long uGameId, Input<String> ip) {
      this.uId = uId;
      this.uPassport = uPassport;
      this.uGameId = uGameId;
      this.ip = ip;
      // Example: uId defined as "a", uPassport absent, uGameId 7 and ip defined with a null value
      // give {uId=a, uGameId=7, ip=null}. The absent passport gets no key at all, while the
      // defined null is kept as an explicit null entry.
      if (uId.defined) {
        this.valueMap.put("uId", uId.value);
      }
      if (uPassport.defined) {
        this.valueMap.put("uPassport", uPassport.value);
      }
      // Added on every call because the query requires this variable. When the builder never set
      // it, the value here is 0.
      this.valueMap.put("uGameId", uGameId);
      if (ip.defined) {
        this.valueMap.put("ip", ip.value);
      }
    }

    public Input<String> uId() {
      return uId;
    }

    public Input<String> uPassport() {
      return uPassport;
    }

    public long uGameId() {
      return uGameId;
    }

    public Input<String> ip() {
      return ip;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove variables through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Each call returns a new anonymous marshaller that reads the final fields directly, so
     * repeated calls write the same values.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The same defined checks as the constructor, so the written request carries exactly the
          // keys that valueMap holds.
          if (uId.defined) {
            writer.writeString("uId", (String) uId.value);
          }
          if (uPassport.defined) {
            writer.writeString("uPassport", (String) uPassport.value);
          }
          // Written unconditionally, matching its unconditional entry in valueMap.
          writer.writeLong("uGameId", uGameId);
          if (ip.defined) {
            writer.writeString("ip", (String) ip.value);
          }
        }
      };
    }
  }

  /**
   * Mutable collector for the query arguments. build() passes the current field values to a new
   * query, and later setter calls only reassign builder fields, so queries already built are
   * unaffected.
   */
  public static final class Builder {
    /**
     * Starts absent, so a variable that is never set is left out of the request entirely rather
     * than sent as null.
     */
    private Input<String> uId = Input.absent();

    private Input<String> uPassport = Input.absent();

    /**
     * A primitive, so it defaults to 0, and build() passes 0 if uGameId is never called.
     */
    private long uGameId;

    private Input<String> ip = Input.absent();

    Builder() {
    }

    /**
     * Wraps the plain string with Input.fromNullable. This replaces whatever was stored before,
     * including a value set through uIdInput.
     */
    public Builder uId(@Nullable String uId) {
      this.uId = Input.fromNullable(uId);
      return this;
    }

    /**
     * Takes an Input directly, so a caller can pass Input.absent() to drop the variable again. A
     * null wrapper fails here at once rather than later in build().
     */
    public Builder uIdInput(@Nonnull Input<String> uId) {
      this.uId = Utils.checkNotNull(uId, "uId == null");
      return this;
    }

    /**
     * Same wrapping as uId: replaces any earlier uPassport value, whichever setter stored it.
     */
    public Builder uPassport(@Nullable String uPassport) {
      this.uPassport = Input.fromNullable(uPassport);
      return this;
    }

    /**
     * Direct Input form. A null wrapper is rejected here, so the field never holds null.
     */
    public Builder uPassportInput(@Nonnull Input<String> uPassport) {
      this.uPassport = Utils.checkNotNull(uPassport, "uPassport == null");
      return this;
    }

    /**
     * The only required argument. No range or sign check is done, and any long is passed through.
     */
    public Builder uGameId(long uGameId) {
      this.uGameId = uGameId;
      return this;
    }

    /**
     * Same wrapping as the other plain setters: the result replaces any earlier ip value.
     */
    public Builder ip(@Nullable String ip) {
      this.ip = Input.fromNullable(ip);
      return this;
    }

    /**
     * Direct Input form of ip. A null wrapper fails at once with a message naming the field.
     */
    public Builder ipInput(@Nonnull Input<String> ip) {
      this.ip = Utils.checkNotNull(ip, "ip == null");
      return this;
    }

    /**
     * Runs the constructor's null checks again. The fields start as Input.absent() and the Input
     * setters reject null, so only fromNullable's result reaches them unchecked.
     */
    public UserPassportInfoQuery build() {
      return new UserPassportInfoQuery(uId, uPassport, uGameId, ip);
    }
  }

  /**
   * Top-level response object holding the two root results. Either may be null, since both are
   * declared nullable.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the two root fields and their arguments to the reader and writer. Arguments bound
     * to a query variable are stored as a map with kind Variable and the variableName; the literal
     * arguments are stored as plain values. Index 0 is passportQuery and index 1 is
     * bindMobileSwitch. marshal and map use these indexes, so reordering the array would pair each
     * field with the wrong reader.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("passportQuery", "passportQuery", new UnmodifiableMapBuilder<String, Object>(1)
        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(5)
          .put("passport", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "uPassport")
          .build())
          .put("aid", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "uId")
          .build())
          .put("issuerId", "1.0")
          .put("productId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "uGameId")
          .build())
          .put("inputBis", "oversea")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("bindMobileSwitch", "bindMobileSwitch", new UnmodifiableMapBuilder<String, Object>(1)
        .put("bindMobileSwitchRequest", new UnmodifiableMapBuilder<String, Object>(1)
          .put("clientIp", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "ip")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final PassportQuery passportQuery;

    @Nullable
    final BindMobileSwitch bindMobileSwitch;

    /**
     * Cache for toString, filled on first call. Being volatile, a string built on one thread is
     * visible whole to other threads.
     */
    private volatile String $toString;

    /**
     * Cached hash, valid only once $hashCodeMemoized is true. Zero is a legal hash, so a separate
     * flag is used rather than testing for 0.
     */
    private volatile int $hashCode;

    /**
     * Written after $hashCode, and both are volatile, so any thread that reads the flag as true
     * also sees the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable PassportQuery passportQuery, @Nullable BindMobileSwitch bindMobileSwitch) {
      this.passportQuery = passportQuery;
      this.bindMobileSwitch = bindMobileSwitch;
    }

    @Nullable
    public PassportQuery passportQuery() {
      return this.passportQuery;
    }

    @Nullable
    public BindMobileSwitch bindMobileSwitch() {
      return this.bindMobileSwitch;
    }

    /**
     * Writes the two objects in $responseFields order. Each child is passed as its own marshaller,
     * or as null when absent, so the tree is written recursively.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], passportQuery == null ? null : passportQuery.marshaller());
          writer.writeObject($responseFields[1], bindMobileSwitch != null ? bindMobileSwitch.marshaller() : null);
        }
      };
    }

    /**
     * Caching is sound because every field is final. A race between threads only means the same
     * string may be built twice.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "passportQuery=" + passportQuery + ", "
          + "bindMobileSwitch=" + bindMobileSwitch
          + "}";
      }
      return $toString;
    }

    /**
     * Null-safe per field: two nulls count as equal. Any object of another type, and null, compare
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UserPassportInfoQuery.Data) {
        UserPassportInfoQuery.Data that = (UserPassportInfoQuery.Data) o;
        return ((this.passportQuery == null) ? (that.passportQuery == null) : this.passportQuery.equals(that.passportQuery))
         && ((this.bindMobileSwitch == null) ? (that.bindMobileSwitch == null) : this.bindMobileSwitch.equals(that.bindMobileSwitch));
      }
      return false;
    }

    /**
     * Folds each field in by multiplying by 1000003 and then XORing, with 0 for a null field. With
     * both fields null: 1 × 1000003 = 1000003, XOR 0 leaves it, and 1000003 × 1000003 =
     * 1000006000009 wraps in 32-bit arithmetic to -721379959, which is cached and returned.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (passportQuery == null) ? 0 : passportQuery.hashCode();
        h *= 1000003;
        h ^= (bindMobileSwitch == null) ? 0 : bindMobileSwitch.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Creates its two nested mappers once per Mapper and reuses them for every object it reads.
     */
    public static final class Mapper implements ResponseFieldMapper<UserPassportInfoQuery.Data> {
      final PassportQuery.Mapper passportQueryFieldMapper = new PassportQuery.Mapper();

      final BindMobileSwitch.Mapper bindMobileSwitchFieldMapper = new BindMobileSwitch.Mapper();

      @Override
      public UserPassportInfoQuery.Data map(ResponseReader reader) {
        // readObject gets a callback, so the nested mapper reads from a reader scoped to the
        // passportQuery object, using the field at index 0.
        final PassportQuery passportQuery = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PassportQuery>() {
          @Override
          public PassportQuery read(ResponseReader reader) {
            return passportQueryFieldMapper.map(reader);
          }
        });
        // Same pattern for the second root field at index 1. Its result does not depend on the
        // first read.
        final BindMobileSwitch bindMobileSwitch = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<BindMobileSwitch>() {
          @Override
          public BindMobileSwitch read(ResponseReader reader) {
            return bindMobileSwitchFieldMapper.map(reader);
          }
        });
        // The read results are passed straight through, so a root object the reader returns as
        // null stays null in Data.
        return new UserPassportInfoQuery.Data(passportQuery, bindMobileSwitch);
      }
    }
  }

  /**
   * The passportQuery result: a status code, a message, a success flag and an optional data
   * object. Only __typename is required.
   */
  public static class PassportQuery {
    /**
     * Indexes 0 to 4 are __typename, code, message, success and data, and both marshal and map use
     * exactly these indexes. __typename is the only entry marked not nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("success", "success", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("data", "data", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String code;

    @Nullable
    final String message;

    @Nullable
    final Boolean success;

    @Nullable
    final Data1 data;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public PassportQuery(@Nonnull String __typename, @Nullable String code,
        @Nullable String message, @Nullable Boolean success, @Nullable Data1 data) {
      // The only null check. A response without __typename fails here with a NullPointerException
      // naming the field, while the other four fields may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.code = code;
      this.message = message;
      this.success = success;
      this.data = data;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String code() {
      return this.code;
    }

    @Nullable
    public String message() {
      return this.message;
    }

    @Nullable
    public Boolean success() {
      return this.success;
    }

    @Nullable
    public Data1 data() {
      return this.data;
    }

    /**
     * Writes the fields in index order. The nested data object goes through its own marshaller, or
     * null when absent.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
          writer.writeBoolean($responseFields[3], success);
          writer.writeObject($responseFields[4], data != null ? data.marshaller() : null);
        }
      };
    }

    /**
     * The cached text includes every field, with the nested data shown through its own toString.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PassportQuery{"
          + "__typename=" + __typename + ", "
          + "code=" + code + ", "
          + "message=" + message + ", "
          + "success=" + success + ", "
          + "data=" + data
          + "}";
      }
      return $toString;
    }

    /**
     * __typename is compared without a null test because the constructor guarantees it is
     * non-null. The other four fields use null-safe comparisons.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PassportQuery) {
        PassportQuery that = (PassportQuery) o;
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message))
         && ((this.success == null) ? (that.success == null) : this.success.equals(that.success))
         && ((this.data == null) ? (that.data == null) : this.data.equals(that.data));
      }
      return false;
    }

    /**
     * The same multiply-then-XOR scheme as Data, run over five fields. The non-null __typename is
     * hashed without a null test.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        h *= 1000003;
        h ^= (success == null) ? 0 : success.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : data.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Data1 mapper and reuses it for the nested data object of every PassportQuery it
     * reads.
     */
    public static final class Mapper implements ResponseFieldMapper<PassportQuery> {
      final Data1.Mapper data1FieldMapper = new Data1.Mapper();

      @Override
      public PassportQuery map(ResponseReader reader) {
        // Fields are read one by one in $responseFields order, then passed to the constructor,
        // which enforces the non-null __typename.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        final Boolean success = reader.readBoolean($responseFields[3]);
        // The callback runs only within this object's data field, and its result may be null,
        // which the constructor accepts.
        final Data1 data = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Data1>() {
          @Override
          public Data1 read(ResponseReader reader) {
            return data1FieldMapper.map(reader);
          }
        });
        return new PassportQuery(__typename, code, message, success, data);
      }
    }
  }

  /**
   * Detail record under passportQuery.data, with fifteen fields. issuerId and regionID are Long
   * and the others are String, and every field except __typename may be null.
   */
  public static class Data1 {
    /**
     * Each index is shared by marshal and map: for example, index 3 is issuerId and index 14 is
     * regionID, both handled as Long. Inserting a field in the middle shifts every later index in
     * both methods.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("aid", "aid", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("passport", "passport", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("issuerId", "issuerId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("email", "email", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("emailAuth", "emailAuth", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("create", "create", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("gender", "gender", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("birth", "birth", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("surname", "surname", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("givenname", "givenname", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("mobile", "mobile", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("mobileAuth", "mobileAuth", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forLong("regionID", "regionID", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String aid;

    @Nullable
    final String passport;

    @Nullable
    final Long issuerId;

    @Nullable
    final String email;

    @Nullable
    final String emailAuth;

    @Nullable
    final String state;

    @Nullable
    final String create;

    @Nullable
    final String gender;

    @Nullable
    final String birth;

    @Nullable
    final String surname;

    @Nullable
    final String givenname;

    @Nullable
    final String mobile;

    @Nullable
    final String mobileAuth;

    @Nullable
    final Long regionID;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data1(@Nonnull String __typename, @Nullable String aid, @Nullable String passport,
        @Nullable Long issuerId, @Nullable String email, @Nullable String emailAuth,
        @Nullable String state, @Nullable String create, @Nullable String gender,
        @Nullable String birth, @Nullable String surname, @Nullable String givenname,
        @Nullable String mobile, @Nullable String mobileAuth, @Nullable Long regionID) {
      // Only __typename is checked; the fourteen data fields are stored as given, nulls included.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.aid = aid;
      this.passport = passport;
      this.issuerId = issuerId;
      this.email = email;
      this.emailAuth = emailAuth;
      this.state = state;
      this.create = create;
      this.gender = gender;
      this.birth = birth;
      this.surname = surname;
      this.givenname = givenname;
      this.mobile = mobile;
      this.mobileAuth = mobileAuth;
      this.regionID = regionID;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String aid() {
      return this.aid;
    }

    @Nullable
    public String passport() {
      return this.passport;
    }

    @Nullable
    public Long issuerId() {
      return this.issuerId;
    }

    @Nullable
    public String email() {
      return this.email;
    }

    @Nullable
    public String emailAuth() {
      return this.emailAuth;
    }

    @Nullable
    public String state() {
      return this.state;
    }

    @Nullable
    public String create() {
      return this.create;
    }

    @Nullable
    public String gender() {
      return this.gender;
    }

    @Nullable
    public String birth() {
      return this.birth;
    }

    @Nullable
    public String surname() {
      return this.surname;
    }

    @Nullable
    public String givenname() {
      return this.givenname;
    }

    @Nullable
    public String mobile() {
      return this.mobile;
    }

    @Nullable
    public String mobileAuth() {
      return this.mobileAuth;
    }

    @Nullable
    public Long regionID() {
      return this.regionID;
    }

    /**
     * Writes all fifteen fields in index order. The two Long fields go through writeLong and the
     * rest through writeString.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], aid);
          writer.writeString($responseFields[2], passport);
          writer.writeLong($responseFields[3], issuerId);
          writer.writeString($responseFields[4], email);
          writer.writeString($responseFields[5], emailAuth);
          writer.writeString($responseFields[6], state);
          writer.writeString($responseFields[7], create);
          writer.writeString($responseFields[8], gender);
          writer.writeString($responseFields[9], birth);
          writer.writeString($responseFields[10], surname);
          writer.writeString($responseFields[11], givenname);
          writer.writeString($responseFields[12], mobile);
          writer.writeString($responseFields[13], mobileAuth);
          writer.writeLong($responseFields[14], regionID);
        }
      };
    }

    /**
     * The cached string contains every field value, including email, mobile, birth and the name
     * fields, so anything that prints this object prints them too.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data1{"
          + "__typename=" + __typename + ", "
          + "aid=" + aid + ", "
          + "passport=" + passport + ", "
          + "issuerId=" + issuerId + ", "
          + "email=" + email + ", "
          + "emailAuth=" + emailAuth + ", "
          + "state=" + state + ", "
          + "create=" + create + ", "
          + "gender=" + gender + ", "
          + "birth=" + birth + ", "
          + "surname=" + surname + ", "
          + "givenname=" + givenname + ", "
          + "mobile=" + mobile + ", "
          + "mobileAuth=" + mobileAuth + ", "
          + "regionID=" + regionID
          + "}";
      }
      return $toString;
    }

    /**
     * Field-by-field comparison in the same order as the constructor. Only __typename skips the
     * null test.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data1) {
        Data1 that = (Data1) o;
        return this.__typename.equals(that.__typename)
         && ((this.aid == null) ? (that.aid == null) : this.aid.equals(that.aid))
         && ((this.passport == null) ? (that.passport == null) : this.passport.equals(that.passport))
         && ((this.issuerId == null) ? (that.issuerId == null) : this.issuerId.equals(that.issuerId))
         && ((this.email == null) ? (that.email == null) : this.email.equals(that.email))
         && ((this.emailAuth == null) ? (that.emailAuth == null) : this.emailAuth.equals(that.emailAuth))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.create == null) ? (that.create == null) : this.create.equals(that.create))
         && ((this.gender == null) ? (that.gender == null) : this.gender.equals(that.gender))
         && ((this.birth == null) ? (that.birth == null) : this.birth.equals(that.birth))
         && ((this.surname == null) ? (that.surname == null) : this.surname.equals(that.surname))
         && ((this.givenname == null) ? (that.givenname == null) : this.givenname.equals(that.givenname))
         && ((this.mobile == null) ? (that.mobile == null) : this.mobile.equals(that.mobile))
         && ((this.mobileAuth == null) ? (that.mobileAuth == null) : this.mobileAuth.equals(that.mobileAuth))
         && ((this.regionID == null) ? (that.regionID == null) : this.regionID.equals(that.regionID));
      }
      return false;
    }

    /**
     * Fifteen rounds of the multiply-then-XOR scheme. The multiplication between rounds makes the
     * result depend on field order as well as on field values.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (aid == null) ? 0 : aid.hashCode();
        h *= 1000003;
        h ^= (passport == null) ? 0 : passport.hashCode();
        h *= 1000003;
        h ^= (issuerId == null) ? 0 : issuerId.hashCode();
        h *= 1000003;
        h ^= (email == null) ? 0 : email.hashCode();
        h *= 1000003;
        h ^= (emailAuth == null) ? 0 : emailAuth.hashCode();
        h *= 1000003;
        h ^= (state == null) ? 0 : state.hashCode();
        h *= 1000003;
        h ^= (create == null) ? 0 : create.hashCode();
        h *= 1000003;
        h ^= (gender == null) ? 0 : gender.hashCode();
        h *= 1000003;
        h ^= (birth == null) ? 0 : birth.hashCode();
        h *= 1000003;
        h ^= (surname == null) ? 0 : surname.hashCode();
        h *= 1000003;
        h ^= (givenname == null) ? 0 : givenname.hashCode();
        h *= 1000003;
        h ^= (mobile == null) ? 0 : mobile.hashCode();
        h *= 1000003;
        h ^= (mobileAuth == null) ? 0 : mobileAuth.hashCode();
        h *= 1000003;
        h ^= (regionID == null) ? 0 : regionID.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Has no nested mappers because Data1 holds only scalar fields.
     */
    public static final class Mapper implements ResponseFieldMapper<Data1> {
      @Override
      public Data1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String aid = reader.readString($responseFields[1]);
        final String passport = reader.readString($responseFields[2]);
        // issuerId here and regionID below are read with readLong to match their forLong entries.
        // Every other field uses readString.
        final Long issuerId = reader.readLong($responseFields[3]);
        final String email = reader.readString($responseFields[4]);
        final String emailAuth = reader.readString($responseFields[5]);
        final String state = reader.readString($responseFields[6]);
        final String create = reader.readString($responseFields[7]);
        final String gender = reader.readString($responseFields[8]);
        final String birth = reader.readString($responseFields[9]);
        final String surname = reader.readString($responseFields[10]);
        final String givenname = reader.readString($responseFields[11]);
        final String mobile = reader.readString($responseFields[12]);
        final String mobileAuth = reader.readString($responseFields[13]);
        final Long regionID = reader.readLong($responseFields[14]);
        return new Data1(__typename, aid, passport, issuerId, email, emailAuth, state, create, gender, birth, surname, givenname, mobile, mobileAuth, regionID);
      }
    }
  }

  /**
   * The bindMobileSwitch result, with the same envelope shape as PassportQuery: code, message,
   * success and an optional data object. Here the data object is a Data2.
   */
  public static class BindMobileSwitch {
    /**
     * Same index layout as PassportQuery's array; here index 4 is read and written as a Data2
     * object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("success", "success", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("data", "data", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final String code;

    @Nullable
    final String message;

    @Nullable
    final Boolean success;

    @Nullable
    final Data2 data;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public BindMobileSwitch(@Nonnull String __typename, @Nullable String code,
        @Nullable String message, @Nullable Boolean success, @Nullable Data2 data) {
      // A missing __typename fails here. The remaining four fields may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.code = code;
      this.message = message;
      this.success = success;
      this.data = data;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public String code() {
      return this.code;
    }

    @Nullable
    public String message() {
      return this.message;
    }

    @Nullable
    public Boolean success() {
      return this.success;
    }

    @Nullable
    public Data2 data() {
      return this.data;
    }

    /**
     * Writes the envelope in index order. The nested Data2 is written through its own marshaller
     * when present.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
          writer.writeBoolean($responseFields[3], success);
          writer.writeObject($responseFields[4], data != null ? data.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "BindMobileSwitch{"
          + "__typename=" + __typename + ", "
          + "code=" + code + ", "
          + "message=" + message + ", "
          + "success=" + success + ", "
          + "data=" + data
          + "}";
      }
      return $toString;
    }

    /**
     * Same null-safe, field-by-field rule as PassportQuery.equals. A PassportQuery with equal
     * values is still unequal because the instanceof test fails.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof BindMobileSwitch) {
        BindMobileSwitch that = (BindMobileSwitch) o;
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message))
         && ((this.success == null) ? (that.success == null) : this.success.equals(that.success))
         && ((this.data == null) ? (that.data == null) : this.data.equals(that.data));
      }
      return false;
    }

    /**
     * The same five-field multiply-then-XOR hash as PassportQuery, cached after the first call.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        h *= 1000003;
        h ^= (success == null) ? 0 : success.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : data.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Keeps one Data2 mapper and reuses it for each nested data object.
     */
    public static final class Mapper implements ResponseFieldMapper<BindMobileSwitch> {
      final Data2.Mapper data2FieldMapper = new Data2.Mapper();

      @Override
      public BindMobileSwitch map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        final Boolean success = reader.readBoolean($responseFields[3]);
        // Reads the nested object at index 4 through a callback scoped to that object.
        final Data2 data = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Data2>() {
          @Override
          public Data2 read(ResponseReader reader) {
            return data2FieldMapper.map(reader);
          }
        });
        return new BindMobileSwitch(__typename, code, message, success, data);
      }
    }
  }

  /**
   * Smallest response type: a required __typename and a nullable open flag.
   */
  public static class Data2 {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("open", "open", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nullable
    final Boolean open;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked. A null open is stored as is and later read back as null.
     */
    public Data2(@Nonnull String __typename, @Nullable Boolean open) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.open = open;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public Boolean open() {
      return this.open;
    }

    /**
     * Writes __typename, then open, through writeBoolean, which receives the boxed value as
     * stored, null included.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeBoolean($responseFields[1], open);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data2{"
          + "__typename=" + __typename + ", "
          + "open=" + open
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data2) {
        Data2 that = (Data2) o;
        return this.__typename.equals(that.__typename)
         && ((this.open == null) ? (that.open == null) : this.open.equals(that.open));
      }
      return false;
    }

    /**
     * Example: with __typename "T" (hash 84) and open null, 1 × 1000003 = 1000003. XOR 84 gives
     * 999959, and 999959 × 1000003 = 999961999877, which wraps to -765380091. XOR 0 leaves that
     * value, which is cached.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (open == null) ? 0 : open.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the two fields at indexes 0 and 1 and builds the object. It holds no state.
     */
    public static final class Mapper implements ResponseFieldMapper<Data2> {
      @Override
      public Data2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Boolean open = reader.readBoolean($responseFields[1]);
        return new Data2(__typename, open);
      }
    }
  }
}
