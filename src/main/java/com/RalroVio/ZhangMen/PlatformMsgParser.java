/*
 * Holds a flat map of string keys to string values that can be filled from, or written out as, a
 * JSON object, with typed read and write helpers layered over the text. Reads fall back to a
 * caller's default when the map, the key or a parsable number is missing. Writes create the map on
 * first use.
 */
package com.RalroVio.ZhangMen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformMsgParser
{
    public String ReadValue(String key, String def) {
        if(mData == null){
            return def;
        }

        String value = mData.get(key);
        if(value == null){
            return def;
        }

        return value;
    }

    public int ReadInt(String key, int def) {
        String sz = ReadValue(key, null);
        if (sz == null) {
            return def;
        } else {
            try {
                // A stored "42" yields 42, while "4.2" or "abc" throws NumberFormatException and
                // yields def.
                return Integer.parseInt(sz);
            }catch (NumberFormatException e){
                return def;
            }
        }
    }

    public float ReadFloat(String key, float def) {
        String sz = ReadValue(key, null);
        if (sz == null) {
            return def;
        } else {
            try {
                return Float.parseFloat(sz);
            }catch (NumberFormatException e){
                return def;
            }
        }
    }

    public double ReadDouble(String key, double def) {
        String sz = ReadValue(key, null);
        if (sz == null) {
            return def;
        } else {
            try {
                return Double.parseDouble(sz);
            }catch (NumberFormatException e){
                return def;
            }
        }
    }

    public boolean ReadBoolean(String key, boolean def) {
        // Booleans are stored as "1" or "0". Any non-zero integer reads as true, and text such as
        // "true" fails to parse and returns def.
        return (ReadInt(key, def ? 1 : 0) != 0);
    }

    public void WriteValue(String key, String val){
        // Null keys or values are dropped silently, so the map never holds a null.
        if(key == null || val == null){
            return;
        }

        if(mData == null){
            mData = new HashMap<String, String>();
        }

        mData.put(key, val);
    }

    public void WriteInt(String key, int val){
        WriteValue(key, String.valueOf(val));
    }

    public void WriteFloat(String key, float val){
        WriteValue(key, String.valueOf(val));
    }

    public void WriteDouble(String key, double val){
        WriteValue(key, String.valueOf(val));
    }

    public void WriteBool(String key, boolean val){
        WriteInt(key, val ? 1 : 0);
    }

    public void Parse(String json){
        // An empty or null string clears all entries. Otherwise keys are added to the existing map
        // rather than replacing it, so earlier entries survive unless overwritten.
        if(json == null || json.length() == 0){
            mData = null;
            return;
        }
        try{
            JSONObject jobj = new JSONObject(json);
            Iterator<String> it = jobj.keys();
            while(it.hasNext()){
                String key = it.next();
                // getString stores each value as text. If a read fails partway, the entries
                // written before the failure remain.
                WriteValue(key, jobj.getString(key));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    public String Serialize(){
        if(mData == null){
            return null;
        }

        // Every value is written as a JSON string: WriteInt("n", 5) serializes as {"n":"5"}.
        JSONObject jobj = new JSONObject();
        Iterator<Entry<String, String>> it = mData.entrySet().iterator();
        while(it.hasNext()){
            Entry<String, String> entry = it.next();
            try {
                jobj.put(entry.getKey(), entry.getValue());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        return jobj.toString();
    }

    Map<String, String> mData;
}
