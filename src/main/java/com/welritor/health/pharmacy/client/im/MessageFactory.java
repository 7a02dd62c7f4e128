/*
 * Turns a TIMMessage into the app's MessageContent, choosing the wrapper by the type of the first
 * element alone.
 */
package com.welritor.health.pharmacy.client.im;

import com.welritor.health.pharmacy.client.chat.CustomAvatarMessage;
import com.welritor.health.pharmacy.client.chat.DoctorAvatarMessage;
import com.welritor.health.pharmacy.client.chat.PatientAvatarMessage;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.FileMessageContent;
import com.welritor.libtim.message.GroupTipsMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.message.VideoMessage;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class MessageFactory {
    /**
     * 将TIMMessage打包成对应的消息类型
     */
    static public MessageContent create(TIMMessage message){
        MessageContent content = null;
        // Reads getElement(0), so the message needs at least one element, and any later elements
        // never affect which wrapper is chosen.
        TIMElemType type = message.getElement(0).getType();
        switch (type) {
            // Text and Face both become DoctorAvatarMessage, Image becomes PatientAvatarMessage
            // and Sound becomes CustomAvatarMessage; the remaining listed types map to the
            // library's own content classes.
            case Text:
                content = new DoctorAvatarMessage(message);
                break;
            case Image:
                content = new PatientAvatarMessage(message);
                break;
            case Face:
                content = new DoctorAvatarMessage(message);
                break;
            case Sound:
                content = new CustomAvatarMessage(message);
                break;
            case GroupTips:
                content = new GroupTipsMessageContent(message);
                break;
            case File:
                content = new FileMessageContent(message);
                break;
            case Video:
                content = new VideoMessage(message);
                break;
            case Custom:
                content = new CustomMessageContent(message);
                break;
            // Types not listed leave content null, so callers receive null and must check for it.
            default:
                break;
        }
        return content;
    }
}
