/*
 * Chooses which backend, Firebase or Backendless, holds the current user and forwards the user
 * calls to it. setProvider records the selected option and fixes the active provider, drawing one
 * at random when RANDOM is chosen. markUserAsCaller, markUserAsReceiver and removeAccount act on
 * that active provider: the caller path and removeAccount remove the user record, and the receiver
 * path creates it.
 */
package com.raldenex.randomvideochat.utils;

import android.content.Context;

import java.util.Random;

public class ThirdPartyManager {

    public static ThirdPartyManager getInstance(Context context){
        if(instance == null){
            instance = new ThirdPartyManager(context);
        }
        return instance;
    }

    public enum ThirdParty{
        RANDOM(0),FIREBASE(1),BACKENDLESS(2);

        private final int type;
        ThirdParty(int i) {
            type = i;
        }

        public int getType() {
            return type;
        }
    }

    private static ThirdPartyManager instance;

    private Context context;
    private ThirdParty selectedProvider;
    private ThirdParty activeProvider;

    public ThirdPartyManager(Context context){
        this.context = context;
        setProvider(ThirdParty.RANDOM.getType());
    }

    /**
     * A fixed selection is returned as is. With RANDOM, a new provider is drawn on each call,
     * independent of activeProvider.
     */
    public ThirdParty getProvider(){
        if(selectedProvider.getType() != ThirdParty.RANDOM.getType())
            return selectedProvider;

        Random rdGenerator = new Random();
        return rdGenerator.nextBoolean()? ThirdParty.FIREBASE: ThirdParty.BACKENDLESS;
    }

    public void setProvider(int type){
        // Types above 2 fall back to RANDOM: 5 gives RANDOM, 1 gives FIREBASE.
        ThirdParty selectedRaw = type > ThirdParty.BACKENDLESS.getType()? ThirdParty.RANDOM: ThirdParty.values()[type];
        if(selectedRaw == ThirdParty.RANDOM){
            Random rdGenerator = new Random();
            activeProvider = rdGenerator.nextBoolean()? ThirdParty.FIREBASE: ThirdParty.BACKENDLESS;
        }else{
            activeProvider = selectedRaw;
        }
        selectedProvider = selectedRaw;
    }

    public void markUserAsCaller(){
        AppLog.logDebug("setUserIsCaller");
        // Any active provider other than FIREBASE goes to Backendless, here and in the two methods
        // below.
        if(activeProvider == ThirdParty.FIREBASE)
            FirebaseManager.getInstance(context).deleteAccount();
        else
            BackendlessService.getInstance(context).removeUser();
    }

    public void markUserAsReceiver(){
        AppLog.logDebug("setUserIsReceiver");
        if(activeProvider == ThirdParty.FIREBASE)
            FirebaseManager.getInstance(context).createUser();
        else
            BackendlessService.getInstance(context).createUser();
    }

    public void removeAccount(){
        AppLog.logDebug("removeThisAccount");
        if(activeProvider == ThirdParty.FIREBASE)
            FirebaseManager.getInstance(context).deleteAccount();
        else
            BackendlessService.getInstance(context).removeUser();
    }

}
