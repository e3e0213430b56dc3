/*
 * Describes a variable-free GraphQL query that fetches a supportNational object and turns the
 * response into immutable nested value objects. The query class hands the operation text, an empty
 * Variables instance and a fresh Data.Mapper to the Apollo runtime. That mapper walks Data →
 * SupportNational → Data1 → SupportList, and each level's Mapper delegates to the next level's
 * Mapper through a reader callback. Each level's marshaller writes the same shape back out in the
 * same field order. Every value class caches its toString and hashCode after the first call, which
 * relies on all of its fields being final.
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

public final class MobileNationSupportQuery implements Query<MobileNationSupportQuery.Data, MobileNationSupportQuery.Data, MobileNationSupportQuery.Variables> {
  /**
   * The query takes no variables and asks for code, message and data.supportList[name, national]
   * with __typename at each object level. Each nested class below stands for one of those object
   * levels. Adding a field here therefore means adding a matching entry to that class's
   * $responseFields, constructor, Mapper and marshaller.
   */
  public static final String OPERATION_DEFINITION = "query mobileNationSupport {\n"
      + "  supportNational {\n"
      + "    __typename\n"
      + "    code\n"
      + "    message\n"
      + "    data {\n"
      + "      __typename\n"
      + "      supportList {\n"
      + "        __typename\n"
      + "        name\n"
      + "        national\n"
      + "      }\n"
      + "    }\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "mobileNationSupport";
    }
  };

  public static final String OPERATION_ID = "b9b1810ed901ec34e3d060a8b55baee923113d7a0ebcab8ec3ad503642b0697c";

  private final MobileNationSupportQuery.Variables variables;

  /**
   * The operation declares no variables, so an empty Variables is built here; Builder.build ends
   * up in this same constructor.
   */
  public MobileNationSupportQuery() {
    variables = new MobileNationSupportQuery.Variables();
  }

  @Override public String operationId() {
    return OPERATION_ID;
  }

  @Override public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public MobileNationSupportQuery.Variables variables() {
    return variables;
  }

  /**
   * A new Data.Mapper is returned on each call, and it creates the nested mappers it needs in its
   * fields, so separate parses share no mapper instances.
   */
  @Override public ResponseFieldMapper<MobileNationSupportQuery.Data> responseFieldMapper() {
    return new MobileNationSupportQuery.Data.Mapper();
  }

  /**
   * Data is both the parsed type and the result type of this query, so the parsed object is
   * returned unchanged.
   */
  @Override public MobileNationSupportQuery.Data wrapData(MobileNationSupportQuery.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    Builder() {
    }

    public MobileNationSupportQuery build() {
      return new MobileNationSupportQuery();
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * This map is never filled, so valueMap() always returns an empty read-only view. It is
     * transient, so Java serialization of a Variables skips it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables() {
    }

    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // There are no variables, so the marshaller writes nothing and the request carries an empty
      // variables object.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("supportNational", "supportNational", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable SupportNational supportNational;

    /**
     * The cache for toString() is filled on first use. Racing threads may each build the string,
     * but because the fields are final they produce equal values.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * This flag, not a sentinel value in $hashCode, marks the hash as cached, so a real hash of 0
     * is still cached and not recomputed.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable SupportNational supportNational) {
      this.supportNational = supportNational;
    }

    public @Nullable SupportNational supportNational() {
      return this.supportNational;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When supportNational is null, a null marshaller is passed so the field is written as
          // absent and not walked.
          writer.writeObject($responseFields[0], supportNational != null ? supportNational.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "supportNational=" + supportNational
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
        // Two Data objects with null supportNational are equal; otherwise equality is delegated to
        // SupportNational.equals, which compares all four of its fields.
        return ((this.supportNational == null) ? (that.supportNational == null) : this.supportNational.equals(that.supportNational));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For supportNational == null: h = 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003,
        // which is cached by the flag below.
        int h = 1;
        h *= 1000003;
        h ^= (supportNational == null) ? 0 : supportNational.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final SupportNational.Mapper supportNationalFieldMapper = new SupportNational.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The reader calls back into the nested ObjectReader for the supportNational object, and
        // that reader hands it to the SupportNational mapper held in the field above.
        final SupportNational supportNational = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<SupportNational>() {
          @Override
          public SupportNational read(ResponseReader reader) {
            return supportNationalFieldMapper.map(reader);
          }
        });
        return new Data(supportNational);
      }
    }
  }

  public static class SupportNational {
    /**
     * The array index is the link between the Mapper and the marshaller: [0] __typename, [1] code,
     * [2] message, [3] data. Reordering entries here without updating both would read and write
     * the wrong fields. Only __typename is marked non-optional.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forObject("data", "data", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String code;

    final @Nullable String message;

    final @Nullable Data1 data;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public SupportNational(@Nonnull String __typename, @Nullable String code, @Nullable String message, @Nullable Data1 data) {
      // A response that lacks __typename fails here with a NullPointerException whose message
      // names the field; code, message and data may stay null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.code = code;
      this.message = message;
      this.data = data;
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

    public @Nullable Data1 data() {
      return this.data;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // These writes run in the same index order as $responseFields, so the output keeps the
          // order of the query's selection set.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
          writer.writeObject($responseFields[3], data != null ? data.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "SupportNational{"
          + "__typename=" + __typename + ", "
          + "code=" + code + ", "
          + "message=" + message + ", "
          + "data=" + data
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SupportNational) {
        SupportNational that = (SupportNational) o;
        // __typename is compared directly because the constructor guarantees it is non-null; each
        // other field uses the null-aware comparison.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message))
         && ((this.data == null) ? (that.data == null) : this.data.equals(that.data));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field folds in as h = (h * 1000003) ^ fieldHash, with 0 for a null field. The int
        // products wrap on overflow, so the result may be negative.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : data.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SupportNational> {
      final Data1.Mapper dataFieldMapper = new Data1.Mapper();

      @Override
      public SupportNational map(ResponseReader reader) {
        // The fields are read in $responseFields order, and the nested data object is read through
        // the Data1 mapper in the same way Data reads this class.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        final Data1 data = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Data1>() {
          @Override
          public Data1 read(ResponseReader reader) {
            return dataFieldMapper.map(reader);
          }
        });
        return new SupportNational(__typename, code, message, data);
      }
    }
  }

  public static class Data1 {
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forList("supportList", "supportList", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    /**
     * The list is stored as given, without a copy, and equals, hashCode and toString all go
     * through it.
     */
    final @Nullable List<SupportList> supportList;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data1(@Nonnull String __typename, @Nullable List<SupportList> supportList) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.supportList = supportList;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable List<SupportList> supportList() {
      return this.supportList;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The ListWriter loops over the items and writes each one through that item's own
          // marshaller, so each element is written with its three fields in order.
          writer.writeList($responseFields[1], supportList, new ResponseWriter.ListWriter<SupportList>() {
            @Override
            public void write(List<SupportList> value, ResponseWriter.ListItemWriter listItemWriter) {
              for (SupportList item : value) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data1{"
          + "__typename=" + __typename + ", "
          + "supportList=" + supportList
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data1) {
        Data1 that = (Data1) o;
        return this.__typename.equals(that.__typename)
         && ((this.supportList == null) ? (that.supportList == null) : this.supportList.equals(that.supportList));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        // List.hashCode combines the hashes of the elements in order, and the result is then
        // cached once here.
        h ^= (supportList == null) ? 0 : supportList.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data1> {
      final SupportList.Mapper supportListFieldMapper = new SupportList.Mapper();

      @Override
      public Data1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readList calls the ListReader once for each array element; each element is read as an
        // object and passed to the SupportList mapper.
        final List<SupportList> supportList = reader.readList($responseFields[1], new ResponseReader.ListReader<SupportList>() {
          @Override
          public SupportList read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<SupportList>() {
              @Override
              public SupportList read(ResponseReader reader) {
                return supportListFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data1(__typename, supportList);
      }
    }
  }

  public static class SupportList {
    /**
     * These are the three scalar entries for each list element, with only __typename non-optional;
     * the indices match the reads in Mapper and the writes in marshaller.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("national", "national", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable String name;

    final @Nullable String national;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public SupportList(@Nonnull String __typename, @Nullable String name, @Nullable String national) {
      // Each list element must carry __typename, or building the whole list fails here.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.name = name;
      this.national = national;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable String name() {
      return this.name;
    }

    public @Nullable String national() {
      return this.national;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], name);
          writer.writeString($responseFields[2], national);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "SupportList{"
          + "__typename=" + __typename + ", "
          + "name=" + name + ", "
          + "national=" + national
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SupportList) {
        SupportList that = (SupportList) o;
        // Two elements are equal only if __typename, name and national all match, with null
        // matching null.
        return this.__typename.equals(that.__typename)
         && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
         && ((this.national == null) ? (that.national == null) : this.national.equals(that.national));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same folding as the other classes: for example, with name and national both null, each
        // of their steps leaves the product unchanged except for XOR with 0.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (national == null) ? 0 : national.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SupportList> {
      @Override
      public SupportList map(ResponseReader reader) {
        // This is the deepest level, so the mapper reads only scalars and has no nested mapper.
        final String __typename = reader.readString($responseFields[0]);
        final String name = reader.readString($responseFields[1]);
        final String national = reader.readString($responseFields[2]);
        return new SupportList(__typename, name, national);
      }
    }
  }

}
