package com.welritor.android.network.parser;

/**
 * Keeps the reply as it came: the text of a form reply.
 */
public class DefaultParser implements IParser {

    @Override
    public Object parse(Object response) {
        return response;
    }
}
