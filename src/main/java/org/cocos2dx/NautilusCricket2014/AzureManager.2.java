package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for the signed-in user's identity and the calls that sync user data through the
 * mobile service. Each call reports back through handleCallBack or handleCallBackUserEconomy with
 * a success code and a failure code.
 */
public class AzureManager {
	private static final String TAG = AzureManager.class.getSimpleName();

	public static MobileServiceClient mClient;
	private static String m_sWritablePath;
	private static Context context;

	// user profile entities
	private static JSONObject mCurrentUserData = null;

	/**
	 * "na" marks that no user identity is set yet. Calls that check it fail at once instead of
	 * contacting the server.
	 */
	private static String m_sUserGuid = "na";
	/**
	 * -1 means no entity id. Calls that don't check the guid send it as it stands.
	 */
	private static int m_tUserEntityId = -1;

	/**
	 * Sends the new revision and reports the server's answer under code 66. Code 67 is used when
	 * there is no guid, on a transport error, or when any step of handling the response throws.
	 */
	public static void UpdateUserDataRevision(final int newRevision, final String callBackId) {
	    if (m_sUserGuid == "na") {
	    	handleCallBack(67, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
	    	return;	    	
	    }
	    
	    JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", m_sUserGuid);
		rootObject.addProperty("CurrentRevision", newRevision);

		showDebuglog(TAG, "UpdateUserDataRevision rootObject: " + rootObject);
		
		showDebuglog(TAG, "[UpdateUserDataRevision] calling client api");
		
	    mClient.invokeApi("RC14Custom/UpdateUserDataRevision", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result,
					Exception error, ServiceFilterResponse response) {
				if (error != null) {
					showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationFailed error: " + error);
					handleCallBack(67, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
				} else {
					try {
						showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess result: " + result);
						
						JsonObject userDataRevisionObject = result.getAsJsonObject();
		    				
						JSONArray items = new JSONArray();
						
						// Missing fields in the response fall back to false and 0. The item list
						// always holds exactly one entry.
						boolean bCanUpdateFile = false;	
						JSONObject item= new JSONObject();			
						if(userDataRevisionObject.get("canUpdateFile")!=null)
				        {
							bCanUpdateFile = userDataRevisionObject.get("canUpdateFile").getAsBoolean();
				        }
						item.put("canUpdateFile",bCanUpdateFile);
						int newBlobRevision = 0;
						if(userDataRevisionObject.get("newBlobRevision")!=null)
				        {
							newBlobRevision = userDataRevisionObject.get("newBlobRevision").getAsInt();
				        }
						item.put("newBlobRevision",newBlobRevision);
						// Unlike the two fields above, failureReason has no fallback. A response
						// without it throws, and the catch reports code 67 without touching the
						// file.
						item.put("failureReason",userDataRevisionObject.get("failureReason").getAsString());
						items.put(item);
						
						// The local configuration is rewritten only when the server allows the
						// update.
						if(bCanUpdateFile == true)
						{
							showDebuglog(TAG, "[bCanUpdateFile]" + bCanUpdateFile);
							// updating local global configuration data
							String textFile = m_sWritablePath + "GlobalConfiguration.dat";
			                File file = new File (textFile);
			                byte[] buffer = new byte[(int) file.length()];
			                FileInputStream openFileInput = new FileInputStream(file);
			                openFileInput.read(buffer);
			                openFileInput.close();
			                String content = new String(buffer);
			                
			                Gson gson = new Gson();										
							JsonElement element = gson.fromJson(content,JsonElement.class);
							JsonObject rootObject = element.getAsJsonObject();
							JsonArray inuserArray = rootObject.get("GlobalConfiguration").getAsJsonArray();
										
							// Only the first GlobalConfiguration entry is kept. The rewritten file
							// holds a one-element array.
							JsonObject currentObject = inuserArray.get(0).getAsJsonObject();
		    				
		    				JSONObject globalObject = new JSONObject();
		    				// Every field missing from the stored entry is written back with a
		    				// default: "-" for strings, false for flags and 0 for rewardPercent. A
		    				// second rewrite therefore keeps the defaults rather than dropping the
		    				// keys.
		    				globalObject.put("id",currentObject.get("id")!=null?currentObject.get("id").getAsString():"-");
		    				globalObject.put("appplatform",currentObject.get("appplatform")!=null?currentObject.get("appplatform").getAsString():"-");
		    				globalObject.put("datafileversion",currentObject.get("datafileversion")!=null?currentObject.get("datafileversion").getAsString():"-");
		    				globalObject.put("datafilename",currentObject.get("datafilename")!=null?currentObject.get("datafilename").getAsString():"-");
		    				globalObject.put("appversion",currentObject.get("appversion")!=null?currentObject.get("appversion").getAsString():"-");
		    				
		    				globalObject.put("forceupdate",currentObject.get("forceupdate")!=null?currentObject.get("forceupdate").getAsBoolean():false);
		    				
		    				globalObject.put("globaliapversion",currentObject.get("globaliapversion")!=null?currentObject.get("globaliapversion").getAsString():"-");
		    				globalObject.put("offlineadsversion",currentObject.get("offlineadsversion")!=null?currentObject.get("offlineadsversion").getAsString():"-");
		    				globalObject.put("offlineadsblobname",currentObject.get("offlineadsblobname")!=null?currentObject.get("offlineadsblobname").getAsString():"-");
		    				globalObject.put("quizversion",currentObject.get("quizversion")!=null?currentObject.get("quizversion").getAsString():"-");
		    				globalObject.put("quizblobname",currentObject.get("quizblobname")!=null?currentObject.get("quizblobname").getAsString():"-");
		    				globalObject.put("challengeModeFileversion",currentObject.get("challengeModeFileversion")!=null?currentObject.get("challengeModeFileversion").getAsString():"-");
		    				globalObject.put("challengeModeFileName",currentObject.get("challengeModeFileName")!=null?currentObject.get("challengeModeFileName").getAsString():"-");
		    				
		    				globalObject.put("isobsoloete",currentObject.get("isobsoloete")!=null?currentObject.get("isobsoloete").getAsBoolean():false);
		    				
		    				globalObject.put("matchFeeData",currentObject.get("matchFeeData")!=null?currentObject.get("matchFeeData").getAsString():"-");
		    				globalObject.put("serverGMTDate",currentObject.get("serverGMTDate")!=null?currentObject.get("serverGMTDate").getAsString():"-");
		    				
		    				globalObject.put("userdatablobname",currentObject.get("userdatablobname")!=null?currentObject.get("userdatablobname").getAsString():"-");
		    				// These two fields take new values instead of being copied: the
		    				// revision from the server response, and a flag marking the user data
		    				// as uploaded.
		    				globalObject.put("userdatablobrevision",newBlobRevision);
		    				globalObject.put("isuserdatafileuploaded",true);
		    				
		    				globalObject.put("isParticipant",currentObject.get("isParticipant")!=null?currentObject.get("isParticipant").getAsBoolean():false);
		    				globalObject.put("eventId",currentObject.get("eventId")!=null ? currentObject.get("eventId").getAsString():"-");
		    				
		    				globalObject.put("squadsBlobversion",currentObject.get("squadsBlobversion")!=null ? currentObject.get("squadsBlobversion").getAsString():"-");
		    				globalObject.put("squadsBlobname",currentObject.get("squadsBlobname")!=null? currentObject.get("squadsBlobname").getAsString():"-");
		    				globalObject.put("coinBalancingBlobversion",currentObject.get("coinBalancingBlobversion")!=null? currentObject.get("coinBalancingBlobversion").getAsString():"-");
		    				globalObject.put("coinBalancingBlobname",currentObject.get("coinBalancingBlobname")!=null? currentObject.get("coinBalancingBlobname").getAsString():"-");
		    				
		    				globalObject.put("isFirstTime",currentObject.get("isFirstTime")!=null?currentObject.get("isFirstTime").getAsBoolean():false);
		    				globalObject.put("isFacebookFeedsOn",currentObject.get("isFacebookFeedsOn")!=null?currentObject.get("isFacebookFeedsOn").getAsBoolean():false);
		    				globalObject.put("isTwitterFeedsOn",currentObject.get("isTwitterFeedsOn")!=null?currentObject.get("isTwitterFeedsOn").getAsBoolean():false);
		    				globalObject.put("isCricinfoScoreOn",currentObject.get("isCricinfoScoreOn")!=null?currentObject.get("isCricinfoScoreOn").getAsBoolean():false);
		    				globalObject.put("isCricinfoNewsOn",currentObject.get("isCricinfoNewsOn")!=null?currentObject.get("isCricinfoNewsOn").getAsBoolean():false);
		    				globalObject.put("isCricbuzzOn",currentObject.get("isCricbuzzOn")!=null?currentObject.get("isCricbuzzOn").getAsBoolean():false);
		    				
		    				//adding notification blob version,name
		    				globalObject.put("notificationBlobversion",currentObject.get("notificationBlobversion")!=null ? currentObject.get("notificationBlobversion").getAsString():"-");
		    				globalObject.put("notificationBlobname",currentObject.get("notificationBlobname")!=null ? currentObject.get("notificationBlobname").getAsString():"-");	    				
		    				
		    				//adding rcpl challenge blob version,name
		    				globalObject.put("rcplChallengeBlobversion",currentObject.get("rcplChallengeBlobversion")!=null ? currentObject.get("rcplChallengeBlobversion").getAsString():"-");
		    				globalObject.put("rcplChallengeBlobname",currentObject.get("rcplChallengeBlobname")!=null ? currentObject.get("rcplChallengeBlobname").getAsString():"-");	    				
		    				
		    				globalObject.put("canShowUpdate",currentObject.get("canShowUpdate")!=null ? currentObject.get("canShowUpdate").getAsBoolean():false);
		    				globalObject.put("rewardPercent",currentObject.get("rewardPercent")!=null ? currentObject.get("rewardPercent").getAsInt():0);
																		
							JSONArray inuserDataArray = new JSONArray();											    				
		    				inuserDataArray.put(globalObject);		    				
		    				JSONObject inUserData = new JSONObject();
		    				inUserData.put("GlobalConfiguration", inuserDataArray);		    					    				
		
							// The server app version is also kept in preferences, under the same
							// preferences name the login-gift call writes to.
							SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("AppVersionOnServer",currentObject.get("appversion")!=null?currentObject.get("appversion").getAsString():"-");
							editor.commit(); // commit changes							
		    				
		    				// Write JSON to the file.
		    				writeToFile("GlobalConfiguration.dat","",inUserData);
		    				
						}

						showDebuglog(TAG, "MobileServiceCommonDefines.kEventUserDataRevisionUpdatationSuccess error: " + new JSONObject().put("UserDataRevisionUpdationResponse", items).toString());

						// The success payload has the form
						// {"UserDataRevisionUpdationResponse":[{canUpdateFile, newBlobRevision,
						// failureReason}]}.
						handleCallBack(66, "", new JSONObject().put("UserDataRevisionUpdationResponse", items).toString(), callBackId);
					} catch (Exception e1) {
						e1.printStackTrace();
						handleCallBack(67, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					}									
				}					
			}
		        
		});	  
	}
	
	/**
	 * jsonData must parse to a JSON object. Parsing runs before the request and outside any catch,
	 * so malformed text throws to the caller and no callback runs. Its "BulkData" array is
	 * forwarded as is; if it is absent, Gson stores the property as JSON null.
	 */
	public static void UpdateUserEconomy(final String jsonData) {
		if (m_sUserGuid == "na") {
	    	handleCallBackUserEconomy(80, "Unable to communicate with server, please check your network connection and try again.", "", -1);
	    	return;
		}
	    
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", m_sUserGuid);
		rootObject.addProperty("EntityId", m_tUserEntityId);
				
		Gson gson = new Gson();										
		JsonElement dataElement = gson.fromJson(jsonData,JsonElement.class);
		JsonObject rootDataObject = dataElement.getAsJsonObject();		
		
		JsonArray userCoinsJsonArray = rootDataObject.getAsJsonArray("BulkData");
        rootObject.add("BulkData", userCoinsJsonArray);
		
		showDebuglog(TAG, "UpdateUserEconomy rootObject: " + rootObject);
		
		showDebuglog(TAG, "[UpdateUserEconomy] calling client api");
		
	    mClient.invokeApi("RC14Custom/UpdateUserEconomy", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result, Exception error, ServiceFilterResponse response) {
				if (error != null) {
					handleCallBackUserEconomy(80, "Unable to communicate with server, please check your network connection and try again.", "", -1);
					return;
				} else if (result != null) {
					JsonObject resultRootObject = result.getAsJsonObject();
					showDebuglog(TAG, "[UpdateUserEconomy] resultRootObject: " + resultRootObject);
										
					// A missing economyUpdationData array makes the loop below throw, which is
					// reported as code 80.
					JsonArray jsonArray = resultRootObject.getAsJsonArray("economyUpdationData");
					
					// Zero is passed on when the server omits updatedCoins. On failure the
					// callback receives -1 instead.
					int updatedCoins =0;
					if(resultRootObject.get("updatedCoins")!=null)
                    {
						updatedCoins = resultRootObject.get("updatedCoins").getAsInt();
                    }
					
					try {
						JSONArray items = new JSONArray();
						
						for (int i = 0; i < jsonArray.size(); i ++) {
							JsonObject currentObject = jsonArray.get(i).getAsJsonObject();														
							
							JSONObject item= new JSONObject();
							item.put("id",currentObject.get("id")!=null?currentObject.get("id").getAsString():"-");
							// An absent id becomes "-" and an absent updateType becomes 0.
							item.put("updateType",currentObject.get("updateType")!=null?currentObject.get("updateType").getAsInt():0);						
							items.put(item);							
						}
						
						
						handleCallBackUserEconomy(79,
							"", new JSONObject().put("UserCoinsResponse", items).toString(), updatedCoins);						
					} catch (Exception e) {
						showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + e);
						handleCallBackUserEconomy(80, "Unable to communicate with server, please check your network connection and try again.", "", -1);
						return;
					}
				}
			}
	        
		});		
	}
	
	/**
	 * The loginType argument is only sent. What is stored locally depends on the loginType in the
	 * response.
	 */
	public static void UpdateUserLoginGiftStatus(int loginType, final String callBackId) {
    	JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", m_sUserGuid);
		rootObject.addProperty("EntityId", m_tUserEntityId);
		rootObject.addProperty("LoginType", loginType);
		
		showDebuglog(TAG, "[UpdateUserLoginGiftStatus] calling client api");
		
		mClient.invokeApi("RC14Custom/UpdateUserLoginGiftStatus", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result, Exception error, ServiceFilterResponse response) {
				if (error != null) {
					showDebuglog(TAG, "[UpdateUserLoginGiftStatus] Error: " + error.getLocalizedMessage());
					handleCallBack(84, "", "", callBackId);
					return;
				} else {
					// The local profile is updated only when a user profile is already cached.
					if (mCurrentUserData != null) {
						try {
							JsonObject jsonObject = result.getAsJsonObject();
							int loginType = -1;							
                            if (jsonObject.get("loginType") != null) {
                            	loginType = jsonObject.get("loginType").getAsInt();
                            }
                            
                            // Server values 1, 2 and 4 set the Facebook, Google and welcome-gift
                            // flags on the first UserProfile entry. Any other value besides -1
                            // sets no flag but still rewrites preferences and the file.
                            if (loginType != -1) {
                            	if (loginType == 1)
        							mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isFBRewardGiven", true);
        						else if (loginType == 2)
        							mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isGoogleRewardGiven", true);
        						else if (loginType == 4)
        							mCurrentUserData.getJSONArray("UserProfile").getJSONObject(0).put("isWelcomeGiftGiven", true);
                            	
                            	// update file
                            	SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
    					        // Preferences are committed before the file is written, so both
    					        // hold the same profile text.
    					        SharedPreferences.Editor editor = sharedPreferences.edit();
    							editor.putString("CURRENT_USER_DATA", mCurrentUserData.toString());
    							editor.commit(); // commit changes

    							// Write JSON to the file.
    							writeToFile("UserProfile.dat", "", mCurrentUserData);
                            }

				        	// Code 83 is sent whether or not a flag changed, including when
				        	// loginType is -1.
				        	handleCallBack(83,
				        			"", "", callBackId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
    }
	
	/**
	 * giftStatusIds is sent as one string in "Id" and is not parsed on this side.
	 */
	public static void acknowledgeContestUserGifts(String giftStatusIds, final String callBackId) {
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Id", giftStatusIds);
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		
		showDebuglog(TAG, "acknowledgeContestUserGifts rootObject: " + rootObject);
		
		showDebuglog(TAG, "[acknowledgeContestUserGifts] calling client api");
		
	    mClient.invokeApi("RC14Custom/AcknowledgeContestUserGifts", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result,
					Exception error, ServiceFilterResponse response) {
				if (error != null) {
					handleCallBack(119, 
							"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
					return;
				} else {
					try {
						JsonArray jsonArray = result.getAsJsonArray();							
						JSONArray items = new JSONArray();
						for (int i = 0; i < jsonArray.size(); i ++) {
							JsonObject currentObject = jsonArray.get(i).getAsJsonObject();	                        
							// Every element of the response array needs an "id". One missing id
							// fails the whole batch with code 119.
							String guid = currentObject.get("id").getAsString();
							
							items.put(new JSONObject().put("Id", guid));
						}
					
						handleCallBack(118, "",
								new JSONObject().put("AcknowledgeContestUserGifts", items).toString(), callBackId);	                 	        			
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(119, "Unable to communicate with server, please check your network connection and try again.",
								"", callBackId);
						return;
					}
				}
			}	        
		});	 
	}
	
	/**
	 * giftStatusIds must be JSON text for an object. Its "GiftTransactionsSendeeData" array is
	 * sent under the different name "SendeeData". The parse runs outside any catch, so malformed
	 * input throws to the caller.
	 */
	public static void acknowledgeUserGifts(String giftStatusIds, final String callBackId) {
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);
		
		Gson gson = new Gson();										
		JsonElement ackUserGiftsJsonElement = gson.fromJson(giftStatusIds, JsonElement.class);
		JsonObject rootAckUserGiftsObject = ackUserGiftsJsonElement.getAsJsonObject();
		JsonArray giftTransactionsSendeeDataArray = rootAckUserGiftsObject.getAsJsonArray("GiftTransactionsSendeeData");
		
		rootObject.add("SendeeData", giftTransactionsSendeeDataArray);
		showDebuglog(TAG, "acknowledgeUserGifts rootObject: " + rootObject);
		
		showDebuglog(TAG, "[acknowledgeUserGifts] calling client api");
		
	    mClient.invokeApi("RC14Custom/AcknowledgeUserGifts", rootObject, new ApiJsonOperationCallback() {
			@Override
			public void onCompleted(com.google.gson.JsonElement result,
					Exception error, ServiceFilterResponse response) {
				if (error != null) {
					handleCallBack(58, 
							"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
	                return;
				} else {
					try {
						JsonArray jsonArray = result.getAsJsonArray();
						showDebuglog(TAG, "[acknowledgeUserGifts] jsonArray: " + jsonArray);
						JSONArray items = new JSONArray();
						for (int i = 0; i < jsonArray.size(); i ++) {
							JsonObject currentObject = jsonArray.get(i).getAsJsonObject();	                        
							// As in the contest variant, a single element without "id" turns the
							// whole result into failure code 58.
							String guid = currentObject.get("id").getAsString();
							
							items.put(new JSONObject().put("Id", guid));
						}

						// The success payload lists only the ids the server returned, as
						// {"AcknowledgedUserGifts":[{"Id":...}]}. An empty server array yields an
						// empty list with code 57.
						handleCallBack(57, "",
								new JSONObject().put("AcknowledgedUserGifts", items).toString(), callBackId);
					} catch (Exception e) {
						e.printStackTrace();
						handleCallBack(58, 
								"Unable to communicate with server, please check your network connection and try again.",
								"", callBackId);
	                    return;
					}
				}
			}	        
		});	      
	}
	
}
