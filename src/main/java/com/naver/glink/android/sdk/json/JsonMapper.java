/*
 * Builds one shared lenient Gson whose Map<String, Object> type is read by JsonValueDeserializer.
 * That deserializer walks the JSON tree recursively, turning arrays into lists, objects into
 * ordered maps and primitives into Boolean, String, Long or Double.
 */
package com.naver.glink.android.sdk.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonMapper {

	static Gson gson;

	public static Gson getGson() {
		// The instance is made on the first call and then reused, so the adapter is registered
		// only once.
		if (gson == null) {
			gson = new GsonBuilder()
				.setLenient()
				.registerTypeAdapter(
					new TypeToken<Map<String, Object>>(){}.getType(),
					new JsonValueDeserializer()
				)
				.create();
		}
		return gson;
	}

	public static class JsonValueDeserializer implements JsonDeserializer<Map<String, Object>> {
		public Object parseValue(JsonElement node) {
			if (node.isJsonArray()) {
				List<Object> list = new ArrayList<>();
				for (JsonElement element : node.getAsJsonArray()) {
					list.add(parseValue(element));
				}
				return list;
			} else if (node.isJsonObject()) {
				// LinkedTreeMap keeps the members in the order they appear in the JSON.
				Map<String, Object> map = new LinkedTreeMap<>();
				for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
					map.put(entry.getKey(), parseValue(entry.getValue()));
				}
				return map;
			} else if (node.isJsonPrimitive()) {
				JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (primitive.isBoolean()) {
					return primitive.getAsBoolean();
				} else if (primitive.isString()) {
					return primitive.getAsString();
				} else if (primitive.isNumber()) {
					Number number = primitive.getAsNumber();
					// integral numbers become Long, the rest Double
					if (number.doubleValue() == number.longValue()) {
						return number.longValue();
					}
					return number.doubleValue();
				}
			}
			// JSON null, and any primitive not matched above, come back as Java null.
			return null;
		}

		@Override
		public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			return (Map<String, Object>) parseValue(json);
		}
	}
}
