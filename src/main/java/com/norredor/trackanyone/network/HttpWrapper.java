/*
 * Sends multipart/form-data POST requests to a fixed set of service endpoints and turns each reply
 * into an OperationOutcome. makeNetworkConection maps a numeric API identifier to an endpoint and
 * hands the parameter map to responseHttpRequest, which writes the map as the request body. On
 * SUCCESS it passes the reply text to a JsonResponseParser method, and some cases store that
 * method's result in the InformationStorage singleton. updateCustomerProfilePicture builds a
 * two-part body holding an id and a file instead. Both paths open their connection through
 * getPostConnection, which keeps it in an instance field, and read the reply through
 * getResponseFromServer, which maps the HTTP status to an OutcomeCode.
 */
package com.norredor.trackanyone.network;

import android.util.Log;

import com.norredor.trackanyone.datamodel.UserFriendInfo;
import com.norredor.trackanyone.datamodel.UserTrackedGroupInfo;
import com.norredor.trackanyone.jsonparser.JsonResponseParser;
import com.norredor.trackanyone.network.OperationOutcome.OutcomeCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * Each request replaces the url and httpUrlConnection fields, and the request methods set headers
 * through the field. So one instance serves one request at a time: a second request started before
 * the first finishes replaces the connection the first one is using.
 */
public class HttpWrapper extends Observable {
    private URL url;
    private HttpURLConnection httpUrlConnection;
    /**
     * These pieces frame every body: a part starts after a line of twoHyphens plus boundary, and
     * the body ends with twoHyphens plus boundary plus twoHyphens, each line closed by lineEnd.
     */
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    /**
     * The same boundary value also goes into the Content-Type header, so the body can be split
     * into parts only while both uses stay equal.
     */
    String boundary = "*****";

    public static final String TAG = HttpWrapper.class.getSimpleName();

    /**
     * Timeouts are in milliseconds: connecting may take up to 25,000 ms and each read may wait up
     * to 35,000 ms.
     */
    public static final int ONE_SECOND = 1000;
    public static final int SOCKETTIME_OUT = ONE_SECOND * 35;
    public static final int CONNECTION_TIME_OUT = ONE_SECOND * 25;

    /**
     * Parses the address, opens a connection, applies both timeouts and prepares it for a POST
     * that sends a body and reads a reply; nothing goes out until a caller writes or asks for the
     * response. The new URL and connection replace the instance fields. If parsing or opening
     * throws, the stack trace is printed and the field's earlier value is returned, which is null
     * on first use.
     */
    private HttpURLConnection getPostConnection(String conectionUrl) {
        try {
            this.url = new URL(conectionUrl);
            this.httpUrlConnection = (HttpURLConnection) this.url
                    .openConnection();
            this.httpUrlConnection.setReadTimeout(SOCKETTIME_OUT);
            this.httpUrlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            this.httpUrlConnection.setRequestMethod("POST");
            this.httpUrlConnection.setDoInput(true);
            this.httpUrlConnection.setDoOutput(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.httpUrlConnection;
    }

    /**
     * Runs the request for one API identifier and returns its outcome as responseHttpRequest
     * produced it; parsing never changes the returned code. The reply body is parsed only on
     * SUCCESS, and where a parser returns a value, that value is written into InformationStorage
     * for callers to read afterwards. Parser calls sit outside any try, so an exception they throw
     * reaches the caller.
     */
    public OperationOutcome makeNetworkConection(int apiIdentifier, HashMap<String, Object> nameValuePairs) {
        // An identifier with no matching case, such as 0, 26 or 29, makes no request and gets this
        // fresh outcome back exactly as constructed.
        OperationOutcome outcome = new OperationOutcome();

        switch (apiIdentifier) {
            case 1: {
                Log.i(TAG, "Inside REGISTRATION API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/registration", nameValuePairs);
                // A failure is only logged; the outcome still returns to the caller with the code
                // that getResponseFromServer set.
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // Any value a static parser call like this one returns is not kept by this
                    // method.
                    JsonResponseParser.parseRegistrationAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting REGISTRATION Call");
                break;
            }
            case 2: {
                Log.i(TAG, "Inside RESEND_V_CODE_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/resendverificationcode", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseReSendVCodeAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting RESEND_V_CODE_API Call");
                break;
            }
            case 3: {
                Log.i(TAG, "Inside UPDATE_LOCATION_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/updateatatimelocation", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseUpdateLocationAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting UPDATE_LOCATION_API Call");
                break;
            }
            case 4: {
                Log.i(TAG, "Inside SEARCH_USER_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/searchuser", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseSearchUserAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting SEARCH_USER_API Call");
                break;
            }
            case 5: {
                Log.i(TAG, "Inside GET_SUBSCRIPTION_PLANS_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/getsubscriptionplans", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseSubscriptionPlansAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GET_SUBSCRIPTION_PLANS_API Call");
                break;
            }
            case 6: {
                Log.i(TAG, "Inside ADD_TRACK_USER_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/addtrackuser", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseAddTrackUserAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting ADD_TRACK_USER_API Call");
                break;
            }
            case 7: {
                Log.i(TAG, "Inside ACCEPT_REQUEST_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/acceptrequest", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseAcceptRequestAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting ACCEPT_REQUEST_API Call");
                break;
            }
            case 8: {
                Log.i(TAG, "Inside REJECT_REQUEST_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/rejectrequest", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseRejectRequestAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!" + outcome.toString());
                }
                Log.i(TAG, "Exiting REJECT_REQUEST_API Call");
                break;
            }
            case 9: {
                Log.i(TAG, "Inside DELETE_USER_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/deleteuserchattrack", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // The parsed message is stored rather than returned, so callers read it from
                    // InformationStorage after this method returns.
                    String deleteUserResultMsg = new JsonResponseParser().parseDeleteUserAPIResponse(outcome.getReturnData());
                    InformationStorage.getInstance().setDeleteUserMessage(deleteUserResultMsg);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting DELETE_USER_API Call");
                break;
            }
            case 10: {
                Log.i(TAG, "Inside ADD_USER_SUBSCRIPTION_INFO_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/addusersubscriptioninfo", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // Cases 10 and 17 use the same parser and the same storage setter, so
                    // whichever of them ran last decides the stored plan result.
                    String responseResult = new JsonResponseParser().parseGetSubscibePlanResponse(outcome.getReturnData());
                    InformationStorage.getInstance().setGetSubscribePlanInfoResult(responseResult);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting ADD_USER_SUBSCRIPTION_INFO_API Call");
                break;
            }
            case 11: {
                Log.i(TAG, "Inside GET_TRACKED_USER_LOCATION_LIST Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/gettrackuserlocations_v3", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // The parsed list replaces the stored list as a whole; it is not merged with
                    // earlier results.
                    List<UserTrackedGroupInfo> userTrackedGroupInfoList = new JsonResponseParser().parseGetTrackedUserLocationList(outcome.getReturnData());
                    Log.d(TAG, "Generated User Location List : " + userTrackedGroupInfoList);
                    Log.e(TAG, "Generated User Location List : " + userTrackedGroupInfoList.toString());
                    InformationStorage.getInstance().setUserTrackedGroupInfoList(userTrackedGroupInfoList);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GET_TRACKED_USER_LOCATION_LIST Call");
                break;
            }
            case 12: {
                Log.i(TAG, "Inside GET_TRACKED_USER_REQUEST_LIST Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/pendinguserlist", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    String trackingResponse = new JsonResponseParser().paresGetTrackingRequestListResponse(outcome.getReturnData());
                    Log.d(TAG, "trackingResponse : " + trackingResponse);
                    // Cases 12, 13, 14 and 15 all write into the same tracking request slot, so a
                    // later call of any one of them overwrites the earlier result.
                    InformationStorage.getInstance().setTrackingRequestListResponse(trackingResponse);

                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GET_TRACKED_USER_REQUEST_LIST Call");
                break;
            }
            case 13: {
                Log.i(TAG, "Inside GET_SEND_TRACKING_REQUEST_LIST Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/sendrequestuserlist", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    String trackingResponse = new JsonResponseParser().paresGetTrackingRequestListResponse(outcome.getReturnData());
                    Log.d(TAG, "trackingResponse : " + trackingResponse);
                    InformationStorage.getInstance().setTrackingRequestListResponse(trackingResponse);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GET_SEND_TRACKING_REQUEST_LIST Call");
                break;
            }
            case 14: {
                Log.i(TAG, "Inside UPDATE_USER_NAME Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/updateusername", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // Case 14 uses a different parser method but still stores its result in the
                    // tracking request slot it shares with cases 12, 13 and 15.
                    String trackingResponse = new JsonResponseParser().paresUpdateUserNameResponse(outcome.getReturnData());
                    Log.d(TAG, "trackingResponse : " + trackingResponse);
                    InformationStorage.getInstance().setTrackingRequestListResponse(trackingResponse);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting UPDATE_USER_NAME Call");
                break;
            }
            case 15: {
                Log.i(TAG, "Inside GET_SEND_TRACKING_REQUEST_LIST Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/trackuser", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    String trackingResponse = new JsonResponseParser().paresGetTrackingRequestListResponse(outcome.getReturnData());
                    Log.d(TAG, "trackingResponse : " + trackingResponse);
                    InformationStorage.getInstance().setTrackingRequestListResponse(trackingResponse);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GET_SEND_TRACKING_REQUEST_LIST Call");
                break;
            }
            case 16: {
                Log.i(TAG, "Inside REJECT_ACCEPTED_REQUEST_API Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/acceptrejectrequest_v3", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // Cases 8, 16 and 18 all send their replies through
                    // parseRejectRequestAPIResponse, so a change to that parser affects all three
                    // endpoints.
                    JsonResponseParser.parseRejectRequestAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting REJECT_ACCEPTED_REQUEST_API Call");
                break;
            }
            case 17: {
                Log.i(TAG, "Inside GET_SUBCRIBE_PLAN_INFO Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/getplandetails", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    String responseResult = new JsonResponseParser().parseGetSubscibePlanResponse(outcome.getReturnData());
                    InformationStorage.getInstance().setGetSubscribePlanInfoResult(responseResult);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GET_SUBCRIBE_PLAN_INFO Call");
                break;
            }
            case 18: {
                Log.i(TAG, "Inside DELETE_TRACKED_USER_MULTIPLE Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/multipledelete", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseRejectRequestAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting DELETE_TRACKED_USER_MULTIPLE Call");
                break;
            }
            case 19: {
                Log.i(TAG, "Inside CREATE_TRACKED_GROUP Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/creategroup", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parsecreateTrackedGroupAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting CREATE_TRACKED_GROUP Call");
                break;
            }
            case 20: {
                Log.i(TAG, "Inside SEND_SINGLE_CHAT_MEDIA_MESSAGE Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/chat", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // Cases 20 and 21 differ only in their endpoint; both replies go through
                    // parseChatMessageAPIResponse.
                    JsonResponseParser.parseChatMessageAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting SEND_SINGLE_CHAT_MEDIA_MESSAGE Call");
                break;
            }
            case 21: {
                Log.i(TAG, "Inside SEND_GROUP_CHAT_MEDIA_MESSAGE Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/groupchat", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseChatMessageAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting SEND_GROUP_CHAT_MEDIA_MESSAGE Call");
                break;
            }
            case 22: {
                Log.i(TAG, "Inside ADD_USER_INTO_GROUP Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/addusertogroup", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // Cases 22 through 25 share parseAddMemberInGroupAPIResponse for their
                    // replies.
                    JsonResponseParser.parseAddMemberInGroupAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting ADD_USER_INTO_GROUP Call");
                break;
            }
            case 23: {
                Log.i(TAG, "Inside DELETE_USER_FROM_GROUP Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/deleteuserfromgroup", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseAddMemberInGroupAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting DELETE_USER_FROM_GROUP Call");
                break;
            }
            case 24: {
                Log.i(TAG, "Inside EXIT_USER_FROM_GROUP Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/exituserfromgroup", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseAddMemberInGroupAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting EXIT_USER_FROM_GROUP Call");
                break;
            }
            case 25: {
                Log.i(TAG, "Inside UPDATE_GROUP_NAME Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/groupupdate", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    JsonResponseParser.parseAddMemberInGroupAPIResponse(outcome.getReturnData());
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting UPDATE_GROUP_NAME Call");
                break;
            }
            case 27: {
                Log.i(TAG, "Inside GETTING_USER_INFO_FROM_ID Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/useridinfo", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    // This static parser returns a UserFriendInfo that is kept for later reads;
                    // case 28 does the same with a UserTrackedGroupInfo from an instance parser.
                    UserFriendInfo userFriendInfo = JsonResponseParser.parseGetUserInfoFromIdResponseApi(outcome.getReturnData());
                    InformationStorage.getInstance().setUserFriendInfo(userFriendInfo);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GETTING_USER_INFO_FROM_ID Call");
                break;
            }
            case 28: {
                Log.i(TAG, "Inside GETTING_GROUP_INFO_FROM_ID Call");
                outcome = responseHttpRequest("https://api.service.example/api_v3/service/groupidinf", nameValuePairs);
                if (outcome.getOutcome() == OutcomeCode.SUCCESS) {
                    Log.d(TAG, "Outcome Success!!!");
                    UserTrackedGroupInfo userTrackedGroupInfo = new JsonResponseParser().parseGetGroupInfoResponseApi(outcome.getReturnData());
                    InformationStorage.getInstance().setUserTrackedGroupInfo(userTrackedGroupInfo);
                } else {
                    Log.e(TAG, "!! Outcome Failed !!");
                }
                Log.i(TAG, "Exiting GETTING_GROUP_INFO_FROM_ID Call");
                break;
            }
        }
        // The logged and returned value is the outcome from responseHttpRequest, or the fresh one
        // when no case matched.
        Log.d(TAG, "Result Outcome: " + outcome);
        return outcome;
    }

    /**
     * Posts every entry of nameValuePairs as one text part of a multipart/form-data body and
     * returns what getResponseFromServer makes of the reply. Any exception from opening, writing
     * or reading is printed, and the outcome created below is returned as constructed, so an error
     * before the reply is read yields no code from getResponseFromServer.
     */
    private OperationOutcome responseHttpRequest(String URL, HashMap<String, Object> nameValuePairs) {

        Log.i(TAG, "Inside updateCustomerProfilePicture() " + "\n" + "URL: "
                + URL);

        OperationOutcome outcome = new OperationOutcome();

        try {
            // getPostConnection also stores this connection in this.httpUrlConnection, so the
            // header calls below act on httpURLConnection. They must come before getOutputStream,
            // because request properties can no longer be set once the connection is open.
            final HttpURLConnection httpURLConnection = getPostConnection(URL);
            this.httpUrlConnection.setRequestProperty("Cache-Control",
                    "no-cache");
            this.httpUrlConnection.setRequestProperty("ENCTYPE",
                    "multipart/form-data");
            this.httpUrlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + this.boundary);

            // Opening the output stream connects the request; from here on the body is streamed to
            // the server.
            DataOutputStream dos = new DataOutputStream(
                    httpURLConnection.getOutputStream());

            // The opening boundary line is written once, before the loop. Each part then ends with
            // its own boundary line, so no part gets a second opening line.
            dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);

            // With a null or empty map, only this opening boundary line is sent: no part and no
            // closing boundary.
            if (nameValuePairs != null) {
                // HashMap iteration order is not insertion order, so part order is not fixed, and
                // the server must tell the parts apart by name.
                Iterator<String> itr = nameValuePairs.keySet().iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    // Worked example with one entry userid=42: the body is --*****, then
                    // Content-Disposition: form-data; name="userid", then an empty line, then 42,
                    // then --*****--, each line ending in \r\n.
                    dos.writeBytes("Content-Disposition: form-data; name=\""
                            + key + "\"" + this.lineEnd);
                    dos.writeBytes(this.lineEnd);

                    // A null value still produces a part, with the key and an empty body.
                    if (nameValuePairs.get(key) != null) {
                        Log.i(TAG, "params:    key  " + key
                                + "    values::  "
                                + nameValuePairs.get(key).toString());
                        // Values are written with write as UTF-8 bytes because writeBytes keeps
                        // only the low eight bits of each char. Keys and framing still go through
                        // writeBytes, so they arrive intact only within the Latin-1 range.
                        dos.write(nameValuePairs.get(key).toString().getBytes("UTF-8"));
                    } else {
                        Log.i(TAG, "params:    key  " + key
                                + "    values::  ");
                        dos.writeBytes("");
                    }
                    dos.writeBytes(this.lineEnd);
                    // After the last entry hasNext is false, and the extra twoHyphens turns this
                    // separator into the closing boundary.
                    dos.writeBytes(this.twoHyphens + this.boundary
                            + (itr.hasNext() ? "" : this.twoHyphens) + this.lineEnd);
                }
            }

            // Asking for the response code inside getResponseFromServer completes the request, so
            // the reply is read before dos is flushed and closed.
            outcome = getResponseFromServer(httpURLConnection);

            dos.flush();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outcome;
    }

    /**
     * Uploads one file together with an id, as a two-part multipart body, to the given url and
     * returns the outcome from getResponseFromServer. isGroup picks the part names: 0 sends the id
     * as userid and the file as profileimage, and any other value sends groupid and image. Any
     * exception, such as a missing file or a network error, is printed, and the outcome created
     * below is returned as constructed.
     */
    public OperationOutcome updateCustomerProfilePicture(File imageFile,
                                                         String customerId, String url, int isGroup) {
        Log.i(TAG, "Inside updateCustomerProfilePicture()");
        OperationOutcome outcome = new OperationOutcome();

        try {
            Log.d(TAG,
                    "Profile pic path: " + imageFile.getAbsolutePath());
            // The file is opened before the connection, so a missing file stops the method here,
            // before any request starts.
            FileInputStream fileInputStream = new FileInputStream(imageFile);

            HttpURLConnection httpURLConnection = getPostConnection(url);
            this.httpUrlConnection.setRequestProperty("Cache-Control",
                    "no-cache");
            this.httpUrlConnection.setRequestProperty("ENCTYPE",
                    "multipart/form-data");
            this.httpUrlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + this.boundary);
            // Besides the body parts, the file name is also sent as a request header named after
            // the file field. Like every header here, it has to be set before getOutputStream
            // connects.
            if (isGroup == 0)
                this.httpUrlConnection.setRequestProperty("profileimage",
                        imageFile.getName());
            else
                this.httpUrlConnection.setRequestProperty("image", imageFile.getName());

            DataOutputStream dos = new DataOutputStream(
                    httpURLConnection.getOutputStream());

            dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
            if (isGroup == 0)
                dos.writeBytes("Content-Disposition: form-data; name=\"userid\""
                        + this.lineEnd);
            else
                dos.writeBytes("Content-Disposition: form-data; name=\"groupid\""
                        + this.lineEnd);
            dos.writeBytes(this.lineEnd);
            // customerId goes out through writeBytes, so only the low byte of each of its chars is
            // sent; a null id throws and the upload ends in the catch block.
            dos.writeBytes(customerId);
            dos.writeBytes(this.lineEnd);
            dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
            if (isGroup == 0)
                dos.writeBytes("Content-Disposition: form-data; name=\"profileimage\";"
                        + "filename=\"" + imageFile.getName() + "\"" + this.lineEnd);
            else
                dos.writeBytes("Content-Disposition: form-data; name=\"image\";"
                        + "filename=\"" + imageFile.getName() + "\"" + this.lineEnd);
            dos.writeBytes(this.lineEnd);

            // The file is copied in chunks of at most 1,048,576 bytes, each sized by available().
            // For a 2,621,440-byte file the reads return 1,048,576, 1,048,576 and 524,288 bytes;
            // then available() is 0, the next read asks for 0 bytes, returns 0 and ends the loop.
            int maxBufferSize = 1048576;
            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            // An empty file gives a zero-length buffer and a first read of 0 bytes, so the loop
            // body never runs and only the framing is sent.
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                bufferSize = Math.min(fileInputStream.available(),
                        maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            // This closing boundary carries the trailing twoHyphens, which ends the two-part body.
            dos.writeBytes(this.lineEnd);
            dos.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens
                    + this.lineEnd);

            // getResponseFromServer sends the request and reads the reply first. The code and
            // message fetched below come from that same completed exchange and are used only for
            // logging.
            outcome = getResponseFromServer(httpURLConnection);

            int serverResponseCode = httpURLConnection.getResponseCode();
            String serverResponseMessage = httpURLConnection
                    .getResponseMessage();

            Log.i("uploadFile", "HTTP Response is : "
                    + serverResponseMessage + ": " + serverResponseCode);

            if (serverResponseCode == 200) {
                Log.i(TAG, "Success:  ");
            }

            fileInputStream.close();
            dos.flush();
            dos.close();

            return outcome;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return outcome;
    }

    /**
     * Maps the HTTP status of a request to an OperationOutcome. 200 reads the whole body as UTF-8
     * into returnData with SUCCESS, 404 gives FAILURE, 408 and every other status give
     * HTTPFAILURE, and an exception while connecting or reading gives FAILURE. Only the 200 case
     * sets returnData.
     */
    private OperationOutcome getResponseFromServer(
            HttpURLConnection httpConnection) {
        OperationOutcome outcome = new OperationOutcome();

        try {
            // getResponseCode sends the request if it has not gone yet, then waits for the status
            // line for up to the read timeout.
            switch (httpConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:

                    // Now retrieving the data off the connection
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    // The body is copied into memory one byte at a time until read returns -1, and
                    // only then decoded. Decoding all the bytes at once keeps multi-byte UTF-8
                    // characters whole.
                    InputStream is = httpConnection.getInputStream();
                    int b;
                    while ((b = is.read()) != -1) {
                        content.write(b);
                    }
                    is.close();
                    Log.d(TAG, "Reading Server Response Content: "
                            + content.toString("UTF-8"));
                    // The bytes are decoded a second time here instead of reusing the logged
                    // string; both calls give the same text.
                    outcome.setReturnData(content.toString("UTF-8"));
                    outcome.setOutcome(OutcomeCode.SUCCESS);

                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Log.d(TAG, "Server Not Found Response!!");
                    outcome.setOutcome(OutcomeCode.FAILURE);
                    break;

                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    Log.d(TAG, "Server TimeOut Response!!");
                    outcome.setOutcome(OutcomeCode.HTTPFAILURE);
                    break;

                // Any status other than 200, 404 and 408, including other success codes such as
                // 201, is reported as HTTPFAILURE, and its body is not read.
                default:
                    Log.e(TAG, "Failed Server Response!!");
                    Log.e(TAG, "Response Data: "
                            + httpConnection.getResponseMessage());
                    outcome.setOutcome(OutcomeCode.HTTPFAILURE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Network Error In Uploading: " + e.toString());
            e.printStackTrace();
            // A thrown exception, such as a timeout or a dropped connection, is reported as
            // FAILURE, the same code a 404 gets.
            outcome.setOutcome(OperationOutcome.OutcomeCode.FAILURE);
        }

        return outcome;

    }

}
