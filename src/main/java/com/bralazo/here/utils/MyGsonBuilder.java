/*
 * Builds a Gson whose adapters for int, double and boolean, primitive and boxed, accept numbers,
 * text, booleans or null; one NumberAdapter class serves both ints and doubles, told apart by its
 * decimal flag.
 */
package com.bralazo.here.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson for the server's answers: keys are the field names; int, double and boolean fields also
 * accept their value as text ("" and null give 0 or false, "1" and "true" give true).
 */
public class MyGsonBuilder {

	public Gson createGson() {
		TypeAdapter<Number> ints = new NumberAdapter(false);
		TypeAdapter<Number> doubles = new NumberAdapter(true);
		TypeAdapter<Boolean> booleans = new TypeAdapter<Boolean>() {
			@Override
			public void write(JsonWriter out, Boolean value) throws IOException {
				out.value(value);
			}

			@Override
			public Boolean read(JsonReader in) throws IOException {
				JsonToken token = in.peek();
				if (token == JsonToken.NULL) {
					in.nextNull();
					return false;
				}
				if (token == JsonToken.BOOLEAN) {
					return in.nextBoolean();
				}
				String s = in.nextString().trim();
				// Comparison is case-sensitive; any other text must parse as a number, where 0
				// gives false and any other value true, and text such as "yes" makes parseDouble
				// throw.
				return s.equals("true") || (!s.equals("") && !s.equals("false") && Double.parseDouble(s) != 0);
			}
		};
		// Registering the boxed types too means a JSON null gives 0 or false, never null, for
		// Integer, Double and Boolean fields.
		return new GsonBuilder()
				.registerTypeAdapter(int.class, ints).registerTypeAdapter(Integer.class, ints)
				.registerTypeAdapter(double.class, doubles).registerTypeAdapter(Double.class, doubles)
				.registerTypeAdapter(boolean.class, booleans).registerTypeAdapter(Boolean.class, booleans)
				.create();
	}

	private static class NumberAdapter extends TypeAdapter<Number> {
		private final boolean decimal;

		NumberAdapter(boolean decimal) {
			this.decimal = decimal;
		}

		@Override
		public void write(JsonWriter out, Number value) throws IOException {
			out.value(value);
		}

		@Override
		public Number read(JsonReader in) throws IOException {
			double d = 0;
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
			} else if (token == JsonToken.BOOLEAN) {
				d = in.nextBoolean() ? 1 : 0;
			} else {
				// nextString also returns the text of a number token, so 5 and "5" read alike.
				String s = in.nextString().trim();
				d = s.equals("") ? 0 : Double.parseDouble(s);
			}
			// An int field needs an Integer back, so the value is cast first; the cast truncates,
			// "12.9" giving 12.
			return decimal ? (Number) d : (Number) (int) d;
		}
	}
}
