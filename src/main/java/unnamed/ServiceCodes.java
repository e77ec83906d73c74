/*
 * Holds string codes that are compared against MoBackup.serviceCodes, such as SEARCH_SERVICE, to
 * decide whether a feature may be used. Vector.contains compares with equals, so a match needs
 * equal text rather than the same object. The fields are public and not final, so any code can
 * reassign them.
 */
package unnamed;

/**
 * Service codes used to check which features are available.
 */
public final class ServiceCodes {
	public static String SUBSCRIPTION_ALL = "2";
	public static String SUBSCRIPTION_BASIC = "4";
	public static String SUBSCRIPTION_PLUS = "6";
	public static String SUBSCRIPTION_PRO = "7";
	public static String SUBSCRIPTION_LITE = "8";
	
	public static String SEARCH_SERVICE = "17";
	public static String BACKUP_SERVICE = "19";
	public static String RESTORE_SERVICE = "20";
	public static String SYNC_SERVICE = "21";
	public static String PROFILE_SERVICE = "24";
	public static String CONTACT_CODE = "151";
	public static String CALENDAR_CODE = "152";
	public static String NOTE_CODE = "153";
	public static String MESSAGE_CODE = "156";
	public static String REPORT_CODE = "169";
}
