/*
 * Pushes two custom IM elements through the SDK's receive path and collects them with an observer
 * on the shared MessageObservable. It then checks what MessageFactory builds from each one. The
 * first element's ext holds a card with three actions, one of them keyed "@@MORE". The second
 * holds a treatment notice with room, GUID and state fields.
 */
package com.welritor.libtim.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.welritor.health.pharmacy.client.im.MessageFactory;
import com.welritor.libtim.event.MessageObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The custom IM messages the doctor's side sends, as the chat and consultation screens read them: a card's
 * buttons, and the treatment notice that carries the video room.
 */
@RunWith(RobolectricTestRunner.class)
public class ImVideoRulesTest {

    @Test
    public void receivedCardAndTreatmentMessagesGiveActionsAndRoom() {
        final List<TIMMessage> received = new ArrayList<>();
        // The message arrives as the observer's second argument. The cast holds only while every
        // object published during registration is a TIMMessage.
        Observer observer = (observable, message) -> received.add((TIMMessage) message);
        MessageObservable.getInstance().addObserver(observer);
        TIMManager.getInstance().receiveMessage("doctor1", custom("{}", "{\"ROBOT_MSG_TYPE\":\"CARD\",\"CONTENT\":\"请确认处方\","
                + "\"CARD_STYLE\":\"1,0\",\"ORDERID\":\"O1\",\"ACTION\":[{\"KEY\":\"CONFIRM\",\"NAME\":\"确认\",\"FUNC\":\"f1\",\"PARAMS\":\"ORDERID\"},"
                + "{\"KEY\":\"@@MORE\",\"NAME\":\"更多\",\"FUNC\":\"f2\",\"PARAMS\":\"\",\"STYLE\":2},"
                + "{\"KEY\":\"REJECT\",\"NAME\":\"拒绝\",\"FUNC\":\"f3\",\"PARAMS\":\"ORDERID\",\"ISREAD\":1}]}"));
        // The card's data is an empty "{}" object, but this element's data carries userAction 14.
        // Even so, the treatment is expected to be a non-empty message.
        TIMManager.getInstance().receiveMessage("doctor1", custom("{\"userAction\":14,\"actionParam\":\"EIMAMSG_InputStatus_End\"}",
                "{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_TREATMENT\",\"CONTENT\":\"医生已接诊\",\"__ROOMID\":\"1234\",\"__ROOMNAME\":\"R\","
                        + "\"__GUID\":\"G1\",\"__STATE\":\"0\"}"));
        // The observer is removed before the assertions, so messages sent to the singleton by
        // other tests can't reach this list.
        MessageObservable.getInstance().deleteObserver(observer);
        assertEquals(2, received.size());

        CustomMessageContent card = (CustomMessageContent) MessageFactory.create(received.get(0));
        assertEquals("CARD", card.getRobotType());
        assertEquals("请确认处方", card.getSummary());
        assertEquals("O1", card.getExtra("ORDERID"));
        assertTrue(card.hasStyle(1));
        assertFalse(card.hasStyle(2));
        // The expected indexes keep the "@@MORE" action out of the numbered list. REJECT, third in
        // the JSON, is index 1, and index 2 is past the end. Index -1 gives the MORE action, with
        // its prefix stripped and STYLE 2.
        assertEquals("CONFIRM", card.getAction(0).key);
        assertEquals("REJECT", card.getAction(1).key);
        assertEquals(1, card.getAction(1).read);
        assertEquals("MORE", card.getAction(-1).key);
        assertEquals(2, card.getAction(-1).style);
        assertNull(card.getAction(2));
        // The card has no __STATE and is expected to have no state. The treatment's "0" gives
        // INVALID instead.
        assertNull(card.getState());

        CustomMessageContent treatment = (CustomMessageContent) MessageFactory.create(received.get(1));
        assertEquals("SYSTEM_CUSTOM_TREATMENT", treatment.getRobotType());
        assertEquals("1234", treatment.getExtra("__ROOMID"));
        assertEquals("G1", treatment.getExtra("__GUID"));
        assertEquals("0", treatment.getExtra("__STATE"));
        assertEquals(CustomMessageContent.CustomMessageState.INVALID, treatment.getState());
        assertFalse(treatment.isEmptyMessage());
    }

    /**
     * Puts both JSON texts, as UTF-8 bytes, into a single custom element.
     */
    private static TIMMessage custom(String data, String ext) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        elem.setExt(ext.getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }
}
