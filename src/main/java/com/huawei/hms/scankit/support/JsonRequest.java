/*
 * Builds a report JSON object from source info, a signer object with target info and extra JSON
 * nested inside it, and a list of scan records. The signer-and-items body is serialized, encoded
 * to bytes, deflated and encrypted under the request key with the configured default crypto. Only
 * the encrypted string goes into the result, next to the plain source info. toJson returns null
 * instead of throwing when items are missing, a required part is null, encryption gives an empty
 * string, or the charset is unsupported. The setters fill the fields before toJson is called.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest implements JsonConvertible {
    public String key;

    public BaseResult sourceInfo;

    public DeviceReportBase targetInfo;

    public JsonConvertible signer;

    /**
     * Starts as an empty string so toJson always has a string to parse, and setExtraJson ignores
     * null so this value is kept.
     */
    public String extraJson = "";

    public List<ScanRecord> items;

    public JsonRequest(String skey) {
        key = skey;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        String tag = XorStringDecoder.decode("").intern();
        if (items == null || items.size() == 0) {
            String errorMsg = XorStringDecoder.decode("").intern();
            ReportLog.log(tag, errorMsg);
            return null;
        }

        if (sourceInfo == null || targetInfo == null || signer == null) {
            String errorMsg = XorStringDecoder.decode("").intern();

            ReportLog.log(tag, errorMsg);
            return null;
        }

        JSONObject json = new JSONObject();
        JSONObject sourceJson = sourceInfo.toJson();
        String sourceInfoKey = XorStringDecoder.decode("").intern();

        json.put(sourceInfoKey, sourceJson);

        JSONObject dataJson = new JSONObject();
        JSONObject signerJson = signer.toJson();
        String targetKey = XorStringDecoder.decode("").intern();
        signerJson.put(targetKey, targetInfo.toJson());

        String extraKey = XorStringDecoder.decode("").intern();
        // Extra data is nested as an object when it parses as JSON, and otherwise the raw string
        // is stored as it is.
        try {
            signerJson.put(extraKey, new JSONObject(extraJson));
        } catch (JSONException je) {
            signerJson.put(extraKey, extraJson);
        }

        String reportKey = XorStringDecoder.decode("").intern();
        dataJson.put(reportKey, signerJson);

        JSONArray itemsJson = new JSONArray();
        for (ScanRecord item : items) {
            JSONObject itemJson = item.toJson();
            // Items whose toJson returns null are skipped and logged, so the array can be shorter
            // than items and can even be empty.
            if (itemJson != null) {
                itemsJson.put(itemJson);
            } else {
                String infoMsg = XorStringDecoder.decode("").intern();
                ReportLog.log(tag, infoMsg);
            }
        }
        String bodyKey = XorStringDecoder.decode("").intern();

        dataJson.put(bodyKey, itemsJson);
        String uncryptBody = dataJson.toString();

        try {
            String cryptBodyKey = XorStringDecoder.decode("").intern();
            byte[] data = uncryptBody.getBytes(cryptBodyKey);
            // Compression comes before encryption, and the encrypted string stands in for the
            // whole signer-and-items body in the output.
            byte[] compressData = FileStreamUtils.deflate(data);

            String reportCrypted = ConfigProvider.getInstance()
                    .getCrypto(ConfigProvider.CryptoConfig.DEFAULT)
                    .encrypt(key, compressData);

            if (TextUtils.isEmpty(reportCrypted)) {
                String errorMsg = XorStringDecoder.decode("").intern();
                ReportLog.log(tag, errorMsg);
                return null;
            }

            String reportKey2 = XorStringDecoder.decode("").intern();
            json.put(reportKey2, reportCrypted);
        } catch (UnsupportedEncodingException ue) {
            String errorMsg = XorStringDecoder.decode("").intern();
            ReportLog.log(tag, errorMsg);
            return null;
        }

        return json;
    }

    public void setSourceInfo(BaseResult sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setTargetInfo(DeviceReportBase targetInfo) {
        this.targetInfo = targetInfo;
    }

    /**
     * The field takes any JsonConvertible, but this setter narrows it to ReportData.
     */
    public void setSigner(ReportData signer) {
        this.signer = signer;
    }

    public void setExtraJson(String json) {
        if (json != null) {
            extraJson = json;
        }

    }

    public void setItems(List<ScanRecord> items) {
        this.items = items;
    }
}
