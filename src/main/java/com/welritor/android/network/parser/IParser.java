package com.welritor.android.network.parser;

/**
 * Turns a raw reply (the text of a form reply, the decoded object of an RCP reply) into the result the caller
 * reads from the ResponseProtocol.
 */
public interface IParser {

    Object parse(Object response) throws Exception;
}
