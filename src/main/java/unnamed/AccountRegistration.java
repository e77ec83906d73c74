/*
 * Drives account registration and activation against a server using URL-encoded query strings, and
 * reports each outcome as an alert that leads to the next screen. requestRegisterKey asks for a
 * register key and, on success, hands the raw reply to register. register submits the full
 * registration with phone details, then sends the login details by SMS, or falls back to
 * sendRegisterKeySms when the device cannot send it. activateUser is a separate step that submits
 * an activation code. Every server call goes through ChunkedStore.activateUser; a null reply or a
 * caught exception becomes an error alert instead of propagating.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class AccountRegistration{

    /**
     * Reads the server reply as text: "-1" means failure, a reply starting with "-2" means the
     * number is already registered, and anything else is a "|"-separated record whose first field
     * is the key and second the full name. The key is passed to register as both passwd and key,
     * mn and opr become the first and last name, and the whole reply is forwarded so register can
     * reuse its fields.
     */
    public final void requestRegisterKey(MoBackup midlet, String country, String emailid, 
                                         String mn, String opr){
        try{
            ChunkedStore cstore = new ChunkedStore(midlet);
            // When Resources.active is false the method returns without contacting the server or
            // showing anything.
            if(Resources.active){
                String s = "action=getregisterkey&country="+UrlEncoder.encode(country)+"&login="+UrlEncoder.encode(emailid);
                byte[] b = cstore.activateUser(midlet, s);
                System.out.println("--  REGISTERKEY_ACTION --");
                if(b!=null){
                    System.out.println("--  result npot null");
                    String result = new String(b);
                    System.out.println("-------^^^^^^------RETURN STR length -- "+result.length());
                    if(result.equals("-1")){
                        midlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, RegistrationScreen.DISMISS);
                        return;
                    }else if(result.startsWith("-2")){
                            StringSplitter.split(result, "|");
                            midlet.showAlert("This Mobile number is already registered with fonebackup.", AlertType.INFO, midlet.createLoginForm());
                            return;
                        }else{
                            Vector  regKeyObj = StringSplitter.split(result, "|");
                            String regKey = (String) regKeyObj.elementAt(0);
                            // Stored in shared state before register runs, because register saves
                            // Resources.fullName into the profile.
                            Resources.fullName = (String) regKeyObj.elementAt(1);
                            register(midlet, country, emailid, regKey, regKey, mn, opr, result);
                            return;
                        }
                }else {
                    System.out.println("--  result ==null");
                    midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.createRegistrationScreen());
                    return;
                }
            }else{
                return;
            }
        }catch(NumberFormatException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.createRegistrationScreen());
        }catch(IOException ie){
            midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, midlet.createRegistrationScreen());
        }catch(NullPointerException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.createRegistrationScreen());
        }catch(Throwable ne){
            ne.printStackTrace();
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.createRegistrationScreen());
        }
    }	

    /**
     * Replies "-1" to "-4" each map to their own alert that returns to the subscribe form. Any
     * other non-null reply is treated as a successful activation and leads to the login form.
     * Being static, it needs no instance of this class.
     */
    public static void activateUser(MoBackup midlet, String emailid, String registerKey, String activationCode){
        try{
            System.out.println("inside activateUser");
            ChunkedStore cstore = new ChunkedStore(midlet);
            if(Resources.active){
                String s = "action=useractivation&"+"username=" +UrlEncoder.encode(emailid)+ "&password="+UrlEncoder.encode(registerKey)+"&activationkey="+ UrlEncoder.encode(activationCode);
                byte[] b = cstore.activateUser(midlet, s);
                if(b!=null){
                    String result = new String(b);
                    System.out.println("RETURN STR -- "+result);
                    if(result.equals("-1")){
                        midlet.showAlert("Incorrect Activation Code .", AlertType.INFO, midlet.createSubscribeForm());
                        return;
                    }else if(result.equals("-2")){
                            midlet.showAlert("Invalid Phone Number. Please check the number ", AlertType.INFO, midlet.createSubscribeForm());
                            return;
                        }else if(result.equals("-3")){
                                midlet.showAlert("THE MOBILE NUMBER ALREADY ACTIVATED", AlertType.INFO, midlet.createSubscribeForm());           
                                return;
                            }else if(result.equals("-4")){
                                    midlet.showAlert("The subscription key has expired.", AlertType.INFO, midlet.createSubscribeForm());
                                    return;
                                }
                    // Reached for any reply not matched above, e.g. "1" or "-5".
                    midlet.showAlert("!! ACTIVATION SUCCESSFULL !! .", AlertType.INFO, midlet.createLoginForm());
                    return;
                }else{
                    midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
                    return;
                }

            }else{
                return;
            }
        }catch(NumberFormatException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
        }catch(IOException ie){
            midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(NullPointerException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(Exception ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(Throwable ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }
    }

    /**
     * Sets a "1" flag in the GET_KEY_DONE record store, adding it when the store is empty and
     * otherwise overwriting record 1, so repeated calls don't add records. Errors are swallowed,
     * and the finally block still closes the store after the early return in the catch.
     */
    private static void markKeyDone(MoBackup midlet){
        RecordStoreManager rsm = new RecordStoreManager();
        try{
            rsm.open("GET_KEY_DONE");
            if(rsm.getRecordCount()==0){
                rsm.addRecord("1");
            }else{
                rsm.updateRecord(1, "1");
            }
        }catch(Exception ee){
            return;
        }finally{
            rsm.close();
        }
    }

    /**
     * Returns false with an alert for replies starting with "0" (rejected key) or "-1". The passwd
     * goes through Encryptor.encode before URL encoding, and the MIDlet-Version property is sent
     * too. Because result becomes true before the profile is saved and the SMS is sent, an
     * exception in those later steps shows an error alert but still returns true.
     */
    private boolean register(MoBackup midlet, String country, String emailid, String passwd, 
                             String key, String firstName, String lastName, String regKeyServerResp){
        boolean result = false;
        try{
            String phoneData = getPhoneData();
            ChunkedStore cstore = new ChunkedStore(midlet);
            if(Resources.active){
                String s = "action=register&country="+UrlEncoder.encode(country)+"&login="+UrlEncoder.encode(emailid)+"&registered_from="+UrlEncoder.encode("MOB_MoBackup.IN")+"&passwd="
                + UrlEncoder.encode(Encryptor.encode(passwd))+"&key="+UrlEncoder.encode(key)+"&fname="+UrlEncoder.encode(firstName)+"&lname="+UrlEncoder.encode(lastName)
                +"&phonedata="+UrlEncoder.encode(phoneData)
                + "&version=" + UrlEncoder.encode(midlet.getAppProperty("MIDlet-Version"));
                byte[] b = cstore.activateUser(midlet, s);
                if(b!=null){
                    String retStr = new String(b);
                    System.out.println("result length---> " + retStr.length());
                    if(retStr.startsWith("0")){
                        result = false;
                        midlet.showAlert("Registration failed. Please check Registration Key ", AlertType.INFO, RegistrationScreen.DISMISS);
                        return result;
                    }else if(retStr.startsWith("-1")){
                            result = false;
                            midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
                            return result;
                        }
                    result = true;
                    Vector vObj = StringSplitter.split(retStr, "|");
                    // The third field of the registration reply is saved as the password, next to
                    // the locally encoded passwd and the full name set by requestRegisterKey. A
                    // reply with fewer than three fields throws and ends in the error alert.
                    String password = (String) vObj.elementAt(2);
                    AccountService.saveProfile(midlet, Resources.userId, password, Encryptor.encode(passwd), Resources.fullName);
                    // Reuses the register-key reply: field 1 is both the SMS destination and the
                    // login, field 0 is the key sent as the password.
                    vObj = StringSplitter.split(regKeyServerResp, "|");
                    // Without WMA, or when the direct SMS fails, the server is asked to send the
                    // key instead. Only the direct path marks the key done here;
                    // sendRegisterKeySms marks it itself on success.
                    if(Capabilities.hasWmaSupport()){
                        SmsSender smsSender = new SmsSender();
                        if(smsSender.send((String) vObj.elementAt(1), "Your fonebackup login is: "+(String) vObj.elementAt(1) +" and your password is: "+(String) vObj.elementAt(0))){
                            markKeyDone(midlet);
                            midlet.showAlert("Your fonebackup username is "+(String) vObj.elementAt(1 )+". The password has been sent as an sms to the Loginid.", AlertType.INFO,midlet.getHomeScreen());
                            return result;
                        }else{
                            sendRegisterKeySms(midlet, (String) vObj.elementAt(1), (String) vObj.elementAt(0));
                            return result;
                        }

                    }else {
                        sendRegisterKeySms(midlet, (String) vObj.elementAt(1), (String) vObj.elementAt(0));
                        return result;
                    }
                }else{
                    midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
                    return result;
                }
            }else{
                return result;
            }
        }catch(NumberFormatException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
        }catch(IOException ie){
            midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
        }catch(NullPointerException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
        }catch(Exception ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new RegistrationScreen(midlet));
        }catch(Throwable ne){
            ne.printStackTrace();
            midlet.showAlert(ne.getMessage()+"  || "+ne.toString(), AlertType.ERROR, new RegistrationScreen(midlet));
        }
        return result;
    }
    // System properties followed by the IMEI, separated by "|"
    private String getPhoneData(){
        // With platform P, encoding E and no IMEI property set, the result is
        // "SystemProperties|microedition.platform:P|microedition.encoding:E||IMEI|". The doubled
        // "|" comes from the separator placed after the trailing one.
        String osname = null;
        String imei = null;	

        osname = getSystemProperties();
        imei = getImei();	
        String phoneData = osname + "|" + imei;
        return phoneData; 
    }

    /**
     * Appends one "name:value|" pair per listed property. An unset property prints as "null"
     * through string concatenation, and a lookup that throws records the exception in place of the
     * value, so the remaining properties are still read.
     */
    private static String getSystemProperties(){
        String[] sysPropertyArray =
        {
            "microedition.platform", "microedition.encoding"
        };
        StringBuffer sysPropertyInfo = new StringBuffer("SystemProperties|");
        for(int i = 0; i < sysPropertyArray.length; i++){
            try{
                sysPropertyInfo.append(sysPropertyArray[i]+":"+(String)System.getProperty(sysPropertyArray[i])+"|");
            }catch(Exception e){
                sysPropertyInfo.append(sysPropertyArray[i]+":"+"Exception -- "+e+"|");
            }
        }
        return sysPropertyInfo.toString();
    }

    /**
     * Array order sets the priority among the names. When none is set, the result is just "IMEI|".
     * A lookup that throws is recorded with the exception, and the search moves on to the next
     * name.
     */
    private static String getImei(){
        // Vendor-specific system properties that may hold the IMEI
        String[] IMEIArray =
        {
            "com.nokia.mid.imei",
            "com.nokia.IMEI",
            "com.sonyericsson.imei" , 
            "com.siemens.IMEI" ,
            "phone.imei" ,            
            "IMEI" 
        };
        StringBuffer IMEIInfo = new StringBuffer("IMEI|");
        for(int i = 0; i < IMEIArray.length; i++){
            try{
                if(System.getProperty(IMEIArray[i])!=null){
                    // the first property that is set is used
                    IMEIInfo.append(IMEIArray[i]+":"+ 
                    (String)System.getProperty(IMEIArray[i])+"|");
                    break;
                }
            }catch(Exception e){
                IMEIInfo.append(IMEIArray[i]+":"+"Exception -- "+e+"|");
            }
        }
        return IMEIInfo.toString();
    }

    /**
     * Asks the server to text the register key to phoneNum, with the key passed through
     * Encryptor.encode before URL encoding. Only a reply of exactly "1" counts as success: it
     * marks the key done and opens a RegistrationScreen built with 10. Every other reply shows an
     * alert whose next screen is RegistrationScreen.DISMISS.
     */
    private void sendRegisterKeySms(MoBackup midlet, String phoneNum, String regKey){
        try{
            ChunkedStore cstore = new ChunkedStore(midlet);
            if(Resources.active){
                String s = "action=smsRegisterKey"+"&login="+UrlEncoder.encode(phoneNum)
                +"&key="+UrlEncoder.encode(Encryptor.encode(regKey));
                byte[] b = cstore.activateUser(midlet, s);
                if(b!=null){
                    String retStr = new String(b);
                    if(retStr.equals("-1")){
                        midlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, RegistrationScreen.DISMISS);
                        return;
                    }else if(retStr.equals("1")){
                            markKeyDone(midlet);
                            midlet.showAlert("Registration Key successfully sent to "+phoneNum , AlertType.INFO, new RegistrationScreen(midlet, 10));
                        }else{
                            midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, RegistrationScreen.DISMISS);
                            return;
                        }
                }else{
                    midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, RegistrationScreen.DISMISS);
                    return;
                }
            }else{
                // Unlike the other server calls here, an inactive state is reported to the user
                // instead of returning silently.
                midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, RegistrationScreen.DISMISS);
                return;
            }
        }catch(NumberFormatException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(IOException ie){
            midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(NullPointerException ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(Exception ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }catch(Throwable ne){
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR,  new RegistrationScreen(midlet));
        }
    }
}
