/*
 * Keeps two stored package-name lists in step with package changes. When a broadcast carries a
 * true replacing flag, or its action is a package removal, that package's name is dropped from
 * both the update list and the varies list held in SettingsStore. Each list is edited in memory
 * and then written back through its setter, the update list first. Any other broadcast leaves both
 * lists untouched.
 */
package com.ralrovo.wifimanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.settings.SettingsStore;

public class AppBroadcastReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every onReceive call, so it only ever holds the package from the latest
     * broadcast.
     */
    String packageName;
    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        String data = intent.getDataString();
        // A package broadcast's data string has the form "package:com.example.app", so splitting
        // on ':' gives ["package", "com.example.app"] and index 1 is the name.
        String[] spit = data.split(":");
        SettingsStore store = new SettingsStore(context);
        // Both lists are read once, before the branch, and each branch writes both back.
        ArrayList updateArray = store.getUpdateArray();
        ArrayList variessArray = store.getVariesArray();
        packageName = spit[1];
        Bundle bundle = intent.getExtras();
        try{
            // The replacing flag marks an upgrade of a package that stays installed. It is checked
            // before the action, so a removal that is part of a replace is handled here too.
            if (bundle != null && bundle.containsKey(Intent.EXTRA_REPLACING) && bundle.getBoolean(Intent.EXTRA_REPLACING)) {
                System.out.println("BootReceiver.onReceive " +packageName);
                System.out.println("11298 checking size "+updateArray.size());
                // The loop stops at the first match, and remove(Object) drops only the first equal
                // element, so one broadcast removes one occurrence. For example, ["a","b","a"]
                // with "a" becomes ["b","a"].
                for (int i =0; i<updateArray.size(); i++){
                    if (updateArray.get(i).equals(packageName)){
                        updateArray.remove(packageName);
                        System.out.println("DownLoadAppDetails.onActivityResult 0");
                        break;
                    }else{
                        System.out.println("DownLoadAppDetails.onActivityResult 1");
                    }

                }
                System.out.println("11298 checking size again "+ updateArray.size());
                // The list is written back even when nothing matched, which stores it unchanged.
                store.setUpdateArray(updateArray);
                for (int i =0; i<variessArray.size(); i++){
                    if (variessArray.get(i).equals(packageName)){
                        variessArray.remove(packageName);
                        System.out.println("DownLoadAppDetails.onActivityResult variesList 0");
                        break;
                    }else{
                        System.out.println("DownLoadAppDetails.onActivityResult variesList 1");
                    }

                }
                System.out.println("11298 checking size again variesList "+ variessArray.size());
                store.setVariesArray(variessArray);
            }
            else if(intentAction.equals(Intent.ACTION_PACKAGE_REMOVED)){
                System.out.println("11298 checking size "+updateArray.size());
                for (int i =0; i<updateArray.size(); i++){
                    if (updateArray.get(i).equals(packageName)){
                        updateArray.remove(packageName);
                        System.out.println("DownLoadAppDetails.onActivityResult 0");
                        break;
                    }else{
                        System.out.println("DownLoadAppDetails.onActivityResult 1");
                    }

                }
                System.out.println("11298 checking size again "+ updateArray.size());
                store.setUpdateArray(updateArray);
                for (int i =0; i<variessArray.size(); i++){
                    if (variessArray.get(i).equals(packageName)){
                        variessArray.remove(packageName);
                        System.out.println("DownLoadAppDetails.onActivityResult variesList 0");
                        break;
                    }else{
                        System.out.println("DownLoadAppDetails.onActivityResult variesList 1");
                    }

                }
                System.out.println("11298 checking size again variesList "+ variessArray.size());
                store.setVariesArray(variessArray);
            }
        }catch (Exception e){

        }




    }
}
