/*
 * Runs sample bodies through the app's JsonMapper and XmlMapper. A sign-in answer is read into
 * AuthResp with its nested membership, error bodies in JSON and XML are read into
 * DefaultErrorResponse, and a wrapper is written out under its capitalised keys. These are plain
 * JUnit tests with no Robolectric runner.
 */
package com.raldeto.mobile.android.ordering.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldeto.mobile.android.ordering.model.member.MemberShip;
import com.raldeto.mobile.android.ordering.model.response.AuthResp;
import com.raldeto.mobile.android.ordering.model.wrapper.DeleteCustomerWaitListWrap;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.network.mapper.XmlMapper;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import org.junit.Test;

/**
 * The server's JSON (and the card processor's XML) reach the models through the app's mappers
 * under the keys the annotations name.
 */
public class ModelMappingTest {

    @Test
    public void signInAnswerIsReadUnderItsKeys() {
        // Keys such as ASPXAUTH and membership differ from the getter names, so the asserts below
        // show that the annotated keys map onto them.
        String json = "{\"data\":{\"token\":\"AT\",\"ASPXAUTH\":\"WT\",\"tokenExpiration\":1800,\"membership\":{"
                + "\"memberId\":\"M1\",\"dsType\":\"SP\",\"flags\":{\"distributorStatus\":\"COMPLETE\",\"isCustomer\":true},"
                + "\"names\":{\"english\":{\"first\":\"Ana\",\"last\":\"Ruiz\"}},\"cantBuyReasons\":[\"RCPT_TRNG_PENDING\"]}},"
                + "\"StatusCode\":200,\"IsSuccessStatusCode\":true}";
        AuthResp resp = new JsonMapper<Void, AuthResp>().readValue(json, AuthResp.class);
        assertEquals("WT", resp.getData().getAspxAuth());
        MemberShip membership = resp.getData().getMembership();
        assertEquals("M1", membership.getMemberId());
        assertTrue(membership.getFlags().isCustomer());
        assertEquals("COMPLETE", membership.getFlags().getDistributorStatus());
        assertEquals("Ruiz", membership.getNames().getEnglish().getLast());
        assertEquals("RCPT_TRNG_PENDING", membership.getCantBuyReasons().get(0));
    }

    @Test
    public void errorBodiesAreReadFromJsonAndXml() {
        // The code keeps its leading zeros as a string, and data is read as a map, which is why
        // get("resetPwdToken") finds T1.
        DefaultErrorResponse json = new JsonMapper<Void, Void>().readErrorValue(
                "{\"code\":\"000000100\",\"message\":\"reset\",\"data\":{\"profileName\":\"ana\",\"resetPwdToken\":\"T1\"}}");
        assertEquals("000000100", json.getCode());
        assertEquals("T1", json.getData().get("resetPwdToken"));
        // The root element is Error. The body also holds a detail element, which the test does not
        // check.
        DefaultErrorResponse xml = new XmlMapper<Void, Void>().readErrorValue(
                "<Error><code>58</code><message>declined</message><detail>x</detail></Error>");
        assertEquals("58", xml.getCode());
        assertEquals("declined", xml.getMessage());
    }

    @Test
    public void checkInDeletionSendsItsFlagAsIsDelete() {
        DeleteCustomerWaitListWrap wrap = new DeleteCustomerWaitListWrap();
        wrap.setPreCheckInId("P7");
        wrap.setDelete(true);
        String body = new JsonMapper<DeleteCustomerWaitListWrap, Void>().write(wrap, DeleteCustomerWaitListWrap.class);
        // The key checks use contains so that the order of keys does not matter, and on failure
        // the whole body is the message.
        assertTrue(body, body.contains("\"IsDelete\":true") && body.contains("\"PreCheckInId\":\"P7\""));
    }
}
