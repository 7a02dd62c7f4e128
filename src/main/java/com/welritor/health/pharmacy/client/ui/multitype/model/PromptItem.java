/*
 * Holds a prompt message together with a PromptType. The enum has a single constant, so any
 * non-null type is PROMPT_IMSTATUS.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class PromptItem {
	private String promptMessage;
	private PromptType promptType;

	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}

	public PromptType getPromptType() {
		return promptType;
	}

	public void setPromptType(PromptType promptType) {
		this.promptType = promptType;
	}

	public enum PromptType {
		PROMPT_IMSTATUS
	}
}
