/*
 * Turns JSON text into typed objects with one Jackson ObjectMapper per instance, either a single
 * bean or an ArrayList of beans. Before each read, the mapper is set to ignore JSON fields that
 * the target class lacks and to read an empty string as null for object values.
 */
package cn.mellerex.renren.net;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class GetNetData<T> {

	/**
	 * Shared by both methods, so the settings made in one call remain for later calls.
	 */
	private ObjectMapper mapper = new ObjectMapper();

	@SuppressWarnings("unchecked")
	public T getJson2Bean(String jsonStr, Class<?> clazz) throws JsonParseException,
			JsonMappingException, IOException {
		// FAIL_ON_UNKNOWN_PROPERTIES off means extra JSON fields are skipped rather than raising
		// JsonMappingException.
		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		mapper.configure(
				DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
				true);
		// The cast to T is unchecked, so a clazz that does not match T surfaces as a
		// ClassCastException only where the caller uses the result.
		return (T) mapper.readValue(jsonStr, clazz);
	}

	/**
	 * 将JSON数组解析为列表
	 * 
	 * @param jsonStr
	 * @param clazz
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getJson2List(String jsonStr, Class<?> clazz) throws JsonParseException,
			JsonMappingException, IOException {
		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		mapper.configure(
				DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
				true);
		// collectionType builds ArrayList of clazz, so each element is mapped to clazz rather than
		// left as a generic map.
		ArrayList<T> list = (ArrayList<T>) mapper.readValue(jsonStr,
				TypeFactory.collectionType(ArrayList.class, clazz));
		return list;
	}

}
