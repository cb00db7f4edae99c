package com.norredor.trackanyone.network;

/**
 * The result of one request: its outcome code and the reply's text. An outcome starts as FAILURE,
 * so a request that threw before it got an answer still reports one.
 */
public class OperationOutcome {

	public enum OutcomeCode {
		SUCCESS, FAILURE, HTTPFAILURE, NOCONNECTION
	}

	private OutcomeCode outcome = OutcomeCode.FAILURE;
	private String returnData;

	public OutcomeCode getOutcome() {
		return outcome;
	}
	public void setOutcome(OutcomeCode outcome) {
		this.outcome = outcome;
	}
	public String getReturnData() {
		return returnData;
	}
	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}
}
