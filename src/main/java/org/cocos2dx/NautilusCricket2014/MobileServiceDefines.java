/*
 * Shared int constants: login kinds and a reward code first, then event codes for server, sync and
 * download outcomes. Event codes run from 0 to 149 with each number used exactly once. Most
 * operations take two or three neighbouring values for initiated, success and failed outcomes, so
 * a handler can compare a code against these names rather than literal numbers. Login codes and
 * event codes overlap in value, so a number alone does not say which set it belongs to.
 */
package org.cocos2dx.NautilusCricket2014;

/**
 * A class that implements this interface can use the constants unqualified; other code refers to
 * them as MobileServiceDefines members.
 */
public interface MobileServiceDefines {

	// Login Types
	int kUserCustomLogin																			= 0;
	/**
	 * Fields in an interface are implicitly public, static and final, so these undecorated
	 * declarations are constants just like the kEvent ones below; login kinds take 0 through 3.
	 */
	int kUserFacebookLogin																			= 1;
	int kUserGoogleLogin																			= 2;
	int kUserGuestLogin																				= 3;

	/**
	 * Takes 4, right after the login kinds, and is equal in value to
	 * kEventFetchUserDetailsSuccessful.
	 */
	int kWelcomeReward																				= 4;

	
	//Server Messages Constants
	public static final int kEventRegistrationSuccessful											= 0;
	/**
	 * Registration and login outcomes take 0 to 5 and social logins 6 to 9, each success directly
	 * followed by its failure.
	 */
	public static final int kEventRegistrationFailed												= 1;	
	public static final int kEventLoginSuccessful													= 2;
	public static final int kEventLoginFailed														= 3;
	public static final int kEventFetchUserDetailsSuccessful										= 4;
	public static final int kEventFetchUserDetailsFailed											= 5;
	public static final int kEventFBLoginSuccessful												= 6;
	public static final int kEventFBLoginFailed													= 7;
	public static final int kEventGoogleLoginSuccessful												= 8;
	public static final int kEventGoogleLoginFailed													= 9;		

	public static final int kEventFBRequestBatchCompleted											= 10;
	public static final int kEventFBRequestBatchFailed												= 11;
	
	/**
	 * Configuration fetch uses the plain success-then-failure pair at 12 and 13.
	 */
	public static final int kEventGlobalConfigurationFetchSuccess									= 12;
	public static final int kEventGlobalConfigurationFetchFailed									= 13;

	/**
	 * 14 and 15 pair an update check with a cancellation rather than with a failure code.
	 */
	public static final int kEventGameUpdateCheckSuccess											= 14;	
	public static final int kEventUpdateCancelled													= 15;
	
	/**
	 * 16 stands alone with no initiated, success or failure partner.
	 */
	public static final int kEventCheckGameFiles                               						= 16;
	//to download is intiated
	public static final int kEventDownloadQuizBlobInitiated                                    		= 17;

	//question blob downloaded sucessfully
	public static final int kEventDownloadQuizBlobSuccess                               			= 18;
	//quiz question is failed
	public static final int kEventDownloadQuizBlobFailed                                            = 19;

	//offlinead to download is initiated 
	public static final int kEventDownloadOfflineAdsBlobInitiated                                   = 20;
	/**
	 * Offline ad blob downloads form the initiated, success, failed triple at 20 to 22, the same
	 * shape as the quiz blob at 17 to 19.
	 */
	public static final int kEventDownloadOfflineAdsBlobSuccess                                     = 21;
	public static final int kEventDownloadOfflineAdsBlobFailed                                      = 22;


	/**
	 * Leaderboard stats updates and fetches take 23 to 26 as two success-then-failure pairs.
	 */
	public static final int kEventUpdateLeaderBoardStatsSuccess									    = 23;	    	
	//Stats Updation Failed
	public static final int kEventUpdateLeaderBoardStatsFailed                                      = 24;

	//Stats Fetch Succeeded for an user
	public static final int kEventFetchLeaderBoardStatsSuccess                                      = 25;
	//Stats Fetch Failed for an user
	public static final int kEventFetchLeaderBoardStatsFailed                                       = 26;

	//Fibd Friend Search Succeeded
	public static final int kEventFetchFriendSearchSuccess                                          = 27;
	//Fibd Friend Search Failed
	public static final int kEventFetchFriendSearchFailed                                           = 28;
	//Fibd Friend Search Succeeded But No Result 
	public static final int kEventFetchFriendSearchSuccessWithNoResult                              = 29;
	//Fetch Random Friends Succeeded.
	public static final int kEventFetchRandomFriendsSuccess                                         = 30;
	//Fetch Random Friends Failed
	public static final int kEventFetchRandomFriendsFailed                                          = 31;
	//Fetch Random Friends Succeeded But No Result 
	public static final int kEventRandomFriendsSuccessWithNoResult                                  = 32;

	/**
	 * Friendship requests take four triples from 33 to 44 in the order pending, accepted,
	 * declined, blocked, each as initiated, success, failed; for example, a failed decline reports
	 * 41.
	 */
	public static final int kEventFriendShipRequestPendingInitiated                                 = 33;
	public static final int kEventFriendShipRequestPendingSuccess                                   = 34;
	public static final int kEventFriendShipRequestPendingFailed                                    = 35;

	public static final int kEventFriendShipRequestAcceptedInitiated                                = 36;
	public static final int kEventFriendShipRequestAcceptedSuccess                                  = 37;
	public static final int kEventFriendShipRequestAcceptedFailed                                  = 38;

	public static final int kEventFriendShipRequestDeclinedInitiated                               = 39;
	public static final int kEventFriendShipRequestDeclinedSuccess                                 = 40;
	public static final int kEventFriendShipRequestDeclinedFailed                                  = 41;

	public static final int kEventFriendShipRequestBlockedInitiated                                  = 42;
	public static final int kEventFriendShipRequestBlockedSuccess                                    = 43;
	public static final int kEventFriendShipRequestBlockedFailed                                     = 44;

	/**
	 * 45 to 47 keep the success, failed, no-result order used by friend search at 27 to 29, so an
	 * empty result is reported apart from a failure.
	 */
	public static final int kEventFetchUserFriendsRequestSuccess                                    = 45;
	public static final int kEventFetchUserFriendsRequestFailed                                     = 46;
	public static final int kEventFetchUserFriendsRequestSuccessWithNoResult                        = 47;


	/**
	 * Gift help and gift send take two initiated, success, failed triples, 48 to 50 and 51 to 53.
	 */
	public static final int kEventGiftTypeHelpInitiated                                 = 48;
	public static final int kEventGiftTypeHelpSuccess                                   = 49;

	public static final int kEventGiftTypeHelpFailed                                    = 50;
	public static final int kEventGiftTypeSendInitiated                                 = 51;
	public static final int kEventGiftTypeSendSuccess                                   = 52;
	public static final int kEventGiftTypeSendFailed                                    = 53;

	/**
	 * Fetching gifts has three outcomes, 54 to 56, and acknowledging them has a
	 * success-then-failure pair at 57 and 58.
	 */
	public static final int kEventFetchUserGiftsSuccess                                 = 54;
	public static final int kEventFetchUserGiftsFailed                                  = 55;
	public static final int kEventFetchUserGiftsSuccessWithNoResult                     = 56;

	public static final int kEventAcknowledgeUserGiftsSuccess                                 = 57;
	public static final int kEventAcknowledgeUserGiftsFailed                                  = 58;



	/**
	 * Challenge-mode data update and fetch take two pairs, 59 to 62.
	 */
	public static final int kEventChallengeModeDataUpdateSuccess                                 = 59;
	public static final int kEventChallengeModeDataUpdateFailed                                  = 60;

	public static final int kEventChallengeModeDataFetchSuccess                                 = 61;
	public static final int kEventChallengeModeDataFetchFailed                                  = 62;

	/**
	 * File sync codes run 63 to 70: a user-files triple, a revision pair, then a game-files
	 * triple.
	 */
	public static final int kEventUserFilesSyncInitiated                                 = 63;
	public static final int kEventUserFilesSyncSuccess                                  = 64;

	public static final int kEventUserFilesSyncFailed                                 = 65;
	public static final int kEventUserDataRevisionUpdatationSuccess                                  = 66;

	public static final int kEventUserDataRevisionUpdatationFailed                                 = 67;
	public static final int kEventUserGameFilesSyncInitiated                                  = 68;


	public static final int kEventUserGameFilesSyncSuccess                                 = 69;
	public static final int kEventUserGameFilesSyncFailed                                  = 70;

	/**
	 * This leaderboard puts the no-result code 72 between success 71 and failure 73, unlike friend
	 * search, where no-result comes last.
	 */
	public static final int kEventFetchChallengeModeLeaderBoardDataSuccess                                 = 71;
	public static final int kEventFetchChallengeModeLeaderBoardDataSuccessWithNoResult                                 = 72;

	public static final int kEventFetchChallengeModeLeaderBoardDataFailed                                  = 73;

	/**
	 * 74 to 76 follow the same success, no-result, failed order as 71 to 73.
	 */
	public static final int kEventFetchLeaderBoardDataSuccess                        = 74;
	public static final int kEventFetchLeaderBoardDataSuccessWithNoResult     = 75;
	public static final int kEventFetchLeaderBoardDataFailed                               = 76;


	/**
	 * Guest sign-in, coin update, image download and login-gift status each take one
	 * success-then-failure pair, covering 77 to 84.
	 */
	public static final int kEventGuestSignInSuccess                        = 77;
	public static final int kEventGuestSignInFailed                               = 78;

	public static final int kEventCoinUpdationSuccess     = 79;
	public static final int kEventCoinUpdationFailed                               = 80;

	public static final int kEventUserImageDownloadSuccess     = 81;
	public static final int kEventUserImageDownloadFailed                               = 82;

	public static final int kEventUpdateUserLoginGiftStatusSuccess     = 83;
	public static final int kEventUpdateUserLoginGiftStatusFailed                               = 84;

	/**
	 * Blob and animation downloads from 85 to 92 mix a triple, a pair and another triple.
	 */
	public static final int kEventChallengeModeBlobDownloadInitiated     = 85;
	public static final int kEventChallengeModeBlobDownloadSuccess     = 86;
	public static final int kEventChallengeModeBlobDownloadFailed                               = 87;

	public static final int kEventFetchPlayerAnimationDLCDataSuccess     = 88;
	public static final int kEventFetchPlayerAnimationDLCDataFailed     = 89;

	public static final int kEventDownloadPlayerAnimInitiated     = 90;
	public static final int kEventDownloadPlayerAnimSuccess     = 91;
	public static final int kEventDownloadPlayerAnimFailed     = 92;

	public static final int kEventDeleteUserGiftsSuccess     = 93;
	public static final int kEventDeleteUserGiftsFailed     = 94;

	/**
	 * Video ad downloads take the triple 95 to 97, after the gift-delete pair at 93 and 94.
	 */
	public static final int kEventDownloadVideoAdsInitiated     = 95;
	public static final int kEventDownloadVideoAdsSuccess     = 96;
	public static final int kEventDownloadVideoAdsFailed     = 97;

	public static final int kEventFetchGiftAndFriendRequestCountSuccess     = 98;
	public static final int kEventFetchGiftAndFriendRequestCountFailed     = 99;

	public static final int kEventUserParticipationSuccess     = 100;
	public static final int kEventUserParticipationFailed     = 101;

	/**
	 * Event fetches use the success, no-result, failed order at 102 to 104.
	 */
	public static final int kEventFetchEventsSuccess     = 102;
	public static final int kEventFetchEventsSuccessWithNoResult     = 103;
	public static final int kEventFetchEventsFailed     = 104;

	/**
	 * Squads and coin-balancing blobs take two download triples, 105 to 110.
	 */
	public static final int kEventSquadsBlobDownloadInitiated     = 105;
	public static final int kEventSquadsBlobDownloadSuccess     = 106;
	public static final int kEventSquadsBlobDownloadFailed     = 107;

	public static final int kEventCoinBalancingBlobDownloadInitiated     = 108;
	public static final int kEventCoinBalancingBlobDownloadSuccess     = 109;
	public static final int kEventCoinBalancingBlobDownloadFailed     = 110;

	/**
	 * Current and previous contest leaderboards take pairs 111 to 114, and contest gifts follow
	 * with a three-way fetch at 115 to 117 and an acknowledge pair at 118 and 119.
	 */
	public static final int kEventFetchContestLeaderBoardDataSuccess     = 111;
	public static final int kEventFetchContestLeaderBoardDataFailed     = 112;

	public static final int kEventFetchPreviousContestLeaderBoardDataSuccess     = 113;
	public static final int kEventFetchPreviousContestLeaderBoardDataFailed     = 114;

	public static final int kEventFetchContestUserGiftsSuccess     = 115;
	public static final int kEventFetchContestUserGiftsFailed     = 116;
	public static final int kEventFetchContestUserGiftsSuccessWithNoResult     = 117;

	public static final int kEventAcknowledgeContestUserGiftsSuccess     = 118;
	public static final int kEventAcknowledgeContestUserGiftsFailed     = 119;

	/**
	 * Notification and challenge-mode leaderboard blobs take two download triples, 120 to 125.
	 */
	public static final int kEventNotificationBlobDownloadInitiated     = 120;
	public static final int kEventNotificationBlobDownloadSuccess     = 121;
	public static final int kEventNotificationBlobDownloadFailed     = 122;

	public static final int kEventChallengeModeLBBlobDownloadInitiated     = 123;
	public static final int kEventChallengeModeLBBlobDownloadSuccess     = 124;
	public static final int kEventChallengeModeLBBlobDownloadFailed     = 125;

	/**
	 * Rank fetch and rank recalculation take pairs 126 to 129.
	 */
	public static final int kEventFetchUserRankChallengeModeSuccess     = 126;
	public static final int kEventFetchUserRankChallengeModeFailed     = 127;

	public static final int kEventRecalculateRanksChallengeModeSuccess     = 128;
	public static final int kEventRecalculateRanksChallengeModeFailed     = 129;

	/**
	 * The order flips here: success is 131 and failure is 130. Code that assumes a success code is
	 * the lower of its pair, as holds for every other pair, would misread these two.
	 */
	public static final int kEventRCPLChallengeModeLBUpdateSuccess     = 131;
	public static final int kEventRCPLChallengeModeLBUpdateFailed     = 130;

	/**
	 * RCPL blobs and ranks run 132 to 139 as a triple, a pair and another triple.
	 */
	public static final int kEventRCPLChallengeModeLBBlobDownloadInitiated     = 132;
	public static final int kEventRCPLChallengeModeLBBlobDownloadSuccess     = 133;
	public static final int kEventRCPLChallengeModeLBBlobDownloadFailed     = 134;

	public static final int kEventFetchUserRankRCPLChallengeLBSuccess     = 135;
	public static final int kEventFetchUserRankRCPLChallengeLBFailed     = 136;

	public static final int kEventRCPLChallengeBlobDownloadInitiated     = 137;
	public static final int kEventRCPLChallengeBlobDownloadSuccess     = 138;
	public static final int kEventRCPLChallengeBlobDownloadFailed     = 139;

	/**
	 * Pre-logout upload and global leaderboard download take two triples, 140 to 145.
	 */
	public static final int kEventPreLogoutFileUploadInitiated     = 140;
	public static final int kEventPreLogoutFileUploadSuccess     = 141;
	public static final int kEventPreLogoutFileUploadFailed     = 142;

	public static final int kEventGlobalLeaderboardBlobDownloadInitiated     = 143;
	public static final int kEventGlobalLeaderboardBlobDownloadSuccess     = 144;
	public static final int kEventGlobalLeaderboardBlobDownloadFailed     = 145;

	public static final int kEventFetchUserAllStatsSuccessful     = 146;
	public static final int kEventFetchUserAllStatsFailed     = 147;

	/**
	 * The last pair uses 148 and 149, so the next unused event value is 150.
	 */
	public static final int kEventRCPLLeaderBoardTimeSuccessful     = 148;
	public static final int kEventRCPLLeaderBoardTimeFailed     = 149;


}
