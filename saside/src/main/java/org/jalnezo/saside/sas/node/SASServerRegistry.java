/*
 * Stores the list of SAS servers as a JSON array in module preferences, with each password kept in
 * the keyring under "passkey" plus the server id. getSASServers parses that array into SASServer
 * objects. Add, edit and remove each load the list, change it and hand it to saveSASServers, which
 * rewrites the JSON and calls refresh. refresh replaces the content of a static lookup with a new
 * SASServerEvent, and observers of that lookup rebuild their view. The list methods are static
 * synchronized, so one read-modify-write finishes before another starts, and nested calls re-enter
 * the same class lock.
 */
package org.jalnezo.saside.sas.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.action.NewSASServerPanel;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.netbeans.api.keyring.Keyring;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class SASServerRegistry implements Lookup.Provider {	
    /**
     * Static, so every SASServerRegistry instance exposes this same content and sees the events
     * put by refresh.
     */
    private static final InstanceContent content = new InstanceContent();
    private static final Lookup lookup = new AbstractLookup(content);
    private static JSONArray jsonArray;
    private static JSONParser parser = new JSONParser();
    private static String SERVERKEY = "SAS_SERVER_LIST";
    
    synchronized public static List<SASServer> getSASServers() {
        // Cleared first so that a parse failure below leaves it null instead of holding the array
        // from an earlier call.
        jsonArray = null;
        List<SASServer> servers = new ArrayList<SASServer>();

        // Load server list
        String prefServers = NbPreferences.forModule(NewSASServerPanel.class).get(SERVERKEY, "[]");
        try {
            jsonArray = (JSONArray) parser.parse(prefServers);
        }catch (ParseException ex) {
            Logger.getLogger(SASServerRegistry.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        if(jsonArray == null) {
            // An unparsable preference value yields an empty list rather than an exception.
            return servers; // Couldn't load JSON list
        }
        //Loop through server list
        for(int i=0;i<jsonArray.size();i++) {
            JSONObject obj = (JSONObject) jsonArray.get(i);
            //Load Passkey
            String passkey = "passkey" + obj.get("id").toString().trim();
            // Keyring.read returns null when nothing is stored, and that null is passed on as the
            // server's password.
            char[] passchars = Keyring.read(passkey);
            //Load SASServer
            SASServer sasserver = new SASServer(
                Long.parseLong(obj.get("id").toString()), //id
                (String) obj.get("name"), //name
                (String) obj.get("description"), //description
                Long.parseLong(obj.get("port").toString()), //port
                (String) obj.get("username"), //username
                passchars, //pass
                (Boolean) obj.get("defaultServer"),
                (Boolean) obj.get("serverChecked"));
            servers.add(sasserver);
        }

        //Return value
        return servers;
    }	
	
    /**
     * A password of length zero is not written, which leaves any earlier keyring entry for that id
     * in place; getPassword must not return null here.
     */
    synchronized public static void saveSASServers(List<SASServer> servers) {
        JSONArray serverList = new JSONArray();
        for(SASServer server : servers) {
            JSONObject jsonServer = new JSONObject();
            jsonServer.put("id", server.getId());
            jsonServer.put("name", server.getName());
            jsonServer.put("description", server.getDescription());
            jsonServer.put("port", server.getPort());
            jsonServer.put("username", server.getUsername());
            jsonServer.put("defaultServer", server.isDefaultServer());
            jsonServer.put("serverChecked", server.isServerChecked());
            //Save Password
            if(server.getPassword().length != 0) {
                Keyring.save("passkey"+server.getId(), server.getPassword(), "");
            }
            serverList.add(jsonServer);
            System.out.println("JSON"+serverList);
        }
        // The whole stored list is replaced, then refresh notifies observers.
        NbPreferences.forModule(NewSASServerPanel.class).put(SERVERKEY, serverList.toJSONString());
        //Add Trigger
        refresh();
    }	
	
	//Add SASServer
    synchronized public static void addSASServer(SASServer server) {
        List<SASServer> sasServers = getSASServers();
        // Keeps a single default: a new default server first clears the flag on every loaded
        // server.
        if(server.isDefaultServer()) {
            for(SASServer sasServer : sasServers) {
                sasServer.setDefaultServer(false);
            }
        }
        sasServers.add(server);
        saveSASServers(sasServers);
        //Update Last ID
        long id = Long.parseLong(NbPreferences.forModule(NewSASServerPanel.class).get("LAST_SERVER_ID",  "1"));
        id++;
        NbPreferences.forModule(NewSASServerPanel.class).put("LAST_SERVER_ID",  ""+id);
    }	
    
	//Remove SASServer
    synchronized public static void removeSASServer(SASServer server) {
        List<SASServer> sasServers = getSASServers();
        SASServer toRemove = null;
        for(SASServer sasServer : sasServers) {
            // Matches by id; when ids repeat, the last match is the one removed.
            if(sasServer.getId() == server.getId()) {
                toRemove = sasServer;
            }
        }
        if(toRemove != null) {
            sasServers.remove(toRemove);
        }
        // The list is saved and refresh fires even when no id matched.
        saveSASServers(sasServers);
    }    
  
    //Edit Server
    synchronized public static void editSASServer(SASServer server) {
        List<SASServer> sasServers = getSASServers();
        for(SASServer sasServer : sasServers) {
            // When the edited server is the default, every entry is cleared before the matching
            // one copies the flag back, keeping one default.
            if(server.isDefaultServer()) {
                sasServer.setDefaultServer(false);
            }
            if(sasServer.getId() == server.getId()) {
                sasServer.setId(server.getId());
                sasServer.setName(server.getName());
                sasServer.setDescription(server.getDescription());
                sasServer.setPort(server.getPort());
                sasServer.setUsername(server.getUsername());
                sasServer.setDefaultServer(server.isDefaultServer());
                sasServer.setServerChecked(server.isServerChecked());
                // The password is copied too, so an empty one leaves the existing keyring entry
                // unchanged when saved.
                sasServer.setPassword(server.getPassword());
            }
        }
        saveSASServers(sasServers);
    }    
        
    public static void refresh() {
        // set replaces the content with a fresh event object on each call, so listeners see a
        // change even though the events carry no data.
        content.set(Arrays.asList(new SASServerEvent()), null);
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }
}
