/*
 * Tests for JSON handling: ApiResponse.parse reading a reply envelope into typed mediation config,
 * what it returns when the data field cannot be parsed, and JsonUtil.toJson writing model objects.
 * Together they pin down several rules. A quoted number stays a string. An absent int reads as 0.
 * A type mismatch inside data turns the whole response into code 1000 with null data, even when
 * the reply's own code is 0. Fields are written under pid, vno and chk, with angle brackets left
 * unescaped.
 */
package com.ms.monetize.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ms.monetize.json.response.ApiResponse;
import com.ms.monetize.json.response.Envelope;
import com.ms.monetize.json.response.EnvelopeInfo;
import com.ms.monetize.model.mediation.config.MediationResponse;
import com.ms.monetize.model.mediation.config.PidVersionInfo;
import com.ms.monetize.model.mediation.config.ProviderConfig;

import org.junit.Test;

public class JsonTest {

    @Test
    public void parsesMediationReply() {
        // The second mediation carries only a provider, so its other fields fall back to their
        // defaults.
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"timeout\":\"3000\",\"expire\":86400,"
                + "\"mediations\":[{\"provider\":\"net.A\",\"app_id\":\"a1\",\"pid\":\"p1\",\"state\":1,"
                + "\"refresh_interval\":30,\"provider_pid\":\"pp1\"},{\"provider\":\"net.B\"}]}}";

        ApiResponse<MediationResponse> response = ApiResponse.parse(json, MediationResponse.class);

        assertTrue(response.isSuccess());
        MediationResponse data = response.getData();
        // timeout arrives as the JSON string "3000" and stays a String, while expire is a JSON
        // number read as a long.
        assertEquals("3000", data.getTimeout());
        assertEquals(86400L, data.getExpire());
        assertEquals(2, data.getMediations().size());
        ProviderConfig first = data.getMediations().get(0);
        assertEquals("net.A", first.getProvider());
        assertEquals("p1", first.getPid());
        assertEquals(30, first.getRefreshInterval());
        assertEquals("pp1", first.getProviderPid());
        // An absent state reads as 0 rather than failing the parse.
        assertEquals(0, data.getMediations().get(1).getState());
    }

    @Test
    public void malformedDataBecomesCode1000WithNoData() {
        // expire holds "soon", which cannot become a number, so parsing data fails even though
        // code is 0.
        ApiResponse<MediationResponse> response =
                ApiResponse.parse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"expire\":\"soon\"}}", MediationResponse.class);

        assertFalse(response.isSuccess());
        assertEquals(1000, response.getCode());
        // Only the message prefix is fixed by the test.
        assertTrue(response.getMsg().startsWith("parse json error ->"));
        assertNull(response.getData());
    }

    @Test
    public void writesOnlyAnnotatedFieldsUnderTheirNames() {
        PidVersionInfo body = new PidVersionInfo();
        body.setPid("p<1>");
        body.setVno("7");
        body.setChk("c");

        assertEquals("{\"pid\":\"p<1>\",\"vno\":\"7\",\"chk\":\"c\"}", JsonUtil.toJson(body));
        // Envelope.of nests the body under data, and an EnvelopeInfo with nothing set is written
        // as an empty object under info.
        assertEquals("{\"info\":{},\"data\":{\"pid\":\"p<1>\",\"vno\":\"7\",\"chk\":\"c\"}}",
                JsonUtil.toJson(Envelope.of(new EnvelopeInfo(), body)));
    }
}
