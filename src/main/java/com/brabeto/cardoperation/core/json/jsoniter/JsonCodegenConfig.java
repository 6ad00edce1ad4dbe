/*
 * Sets up jsoniter for static, ahead-of-time codecs and names the types they are generated for.
 * The codegen tool calls setup, which defers to doSetup to put both decoding and encoding in
 * static mode with no indentation. whatToCodegen returns the generic lists and maps plus the pojo
 * classes that get codecs. Because doSetup is static, it can also run at runtime without an
 * instance, before any JSON is read or written.
 */
package com.brabeto.cardoperation.core.json.jsoniter;

import com.jsoniter.JsonIterator;
import com.jsoniter.output.EncodingMode;
import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.DecodingMode;
import com.jsoniter.spi.TypeLiteral;
import com.jsoniter.static_codegen.StaticCodegenConfig;
import com.brabeto.cardoperation.core.device.DeviceID;
import com.brabeto.cardoperation.core.json.pojo.CardDataVO;
import com.brabeto.cardoperation.core.json.pojo.MposConfigRequest;
import com.brabeto.cardoperation.core.json.pojo.MposConfigResponse;
import com.brabeto.cardoperation.core.json.pojo.OmnEvent;
import com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest;
import com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest;
import com.brabeto.cardoperation.core.json.pojo.SimpleResponse;
import com.brabeto.cardoperation.core.json.pojo.TLogVO;
import com.brabeto.cardoperation.core.json.pojo.TypeARsp;
import com.brabeto.cardoperation.core.json.pojo.TypeFRsp;

import java.util.List;
import java.util.Map;

public class JsonCodegenConfig implements StaticCodegenConfig {
	@Override
	public void setup() {
		doSetup();
	}

	public static void doSetup() {
		JsonIterator.setMode(DecodingMode.STATIC_MODE);
		JsonStream.setMode(EncodingMode.STATIC_MODE);
		// A step of 0 writes compact JSON with no indentation or line breaks.
		JsonStream.setIndentionStep(0);
	}

	@Override
	public TypeLiteral[] whatToCodegen() {
		// Generic types use anonymous TypeLiteral subclasses so their type arguments survive
		// erasure, while plain classes use TypeLiteral.create.
		return new TypeLiteral[]{
				new TypeLiteral<List<Byte>>() {
				},
				new TypeLiteral<List<DeviceID>>() {
				},
				new TypeLiteral<List<TLogVO>>() {
				},
				new TypeLiteral<List<String>>() {
				},
				new TypeLiteral<Map<String, List<Byte>>>() {
				},
				new TypeLiteral<Map<String, String>>() {
				},
				TypeLiteral.create(CardDataVO.class),
				TypeLiteral.create(OmnEvent.class),
				TypeLiteral.create(MposConfigRequest.class),
				TypeLiteral.create(MposConfigResponse.class),
				TypeLiteral.create(SimpleInitRequest.class),
				TypeLiteral.create(SimpleOperationRequest.class),
				TypeLiteral.create(SimpleResponse.class),
				TypeLiteral.create(TypeARsp.class),
				TypeLiteral.create(TypeFRsp.class),
				TypeLiteral.create(TLogVO.class)
		};
	}
}
