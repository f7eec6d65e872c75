/*
 * Swaps in a Jackson mapper that ignores JSON properties the target class does not declare, so
 * extra fields in a response body do not fail deserialization.
 */
package it.jalmenia.atlab.androidappmobile.converter.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public final class AtlabMappingJackson2HttpMessageConverter extends
		MappingJackson2HttpMessageConverter {

	public AtlabMappingJackson2HttpMessageConverter() {

		ObjectMapper om = new ObjectMapper().configure(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		this.setObjectMapper(om);

	}

}
