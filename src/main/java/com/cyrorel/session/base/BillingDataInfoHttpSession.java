/*
 * Turns the collected billing pairs into two form parameters. dataInfo is a flat JSON object of
 * the pairs, and securityInfo is a JSON object of the access credentials plus a verifyStr: an MD5
 * over the credentials, the dataInfo text, "json" and the seed. Subclasses supply the credentials
 * through getSecurity. bulidJson writes keys and values into the JSON text as they stand.
 */
package com.cyrorel.session.base;

import com.cyrorel.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingDataInfoHttpSession extends BillingHttpSession {

    /**
     * Flattens the pairs into alternating name, value entries, keeping their order, which is the
     * layout bulidJson expects.
     */
    protected String buildDataInfo(List<HttpPair> paramList) {
        List<String> keyvalueList = new ArrayList<String>();
        for (HttpPair pair : paramList) {
            keyvalueList.add(pair.getName());
            keyvalueList.add(pair.getValue());
        }
        return bulidJson(keyvalueList);
    }

    public void buildParamPair() {
        BillingSecurity security = getSecurity();
        // dataInfo is built once and reused both as the parameter and inside the hash, so the sent
        // text and the hashed text are identical.
        String dataInfo = buildDataInfo(getBillingPairList());
        addParam("dataInfo", dataInfo);
        addParam("securityInfo", bulidSecurityInfo(security, dataInfo));
    }

    /**
     * Expects an even-length list of alternating key and value; ["a","1","b","2"] gives
     * {"a":"1","b":"2"}. Null or empty gives "" rather than "{}", and an odd length throws
     * IndexOutOfBoundsException at get(i + 1).
     */
    protected String bulidJson(List<String> keyvalueList) {
        if (keyvalueList == null || keyvalueList.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (int i = 0; i < keyvalueList.size(); i += 2) {
            String key = keyvalueList.get(i);
            String value = keyvalueList.get(i + 1);
            if (i != 0) {
                sb.append(",");
            }
            sb.append("\"").append(key).append("\":\"").append(value).append("\"");
        }
        sb.append("}");
        return sb.toString();
    }

    protected String bulidSecurityInfo(BillingSecurity security, String dataInfoJson) {
        StringBuilder sb = new StringBuilder();
        // Concatenation order is accessId, accessPasswd, accessType, dataInfo, "json", seed;
        // changing the order or any part changes verifyStr.
        sb.append(security.accessId).append(security.accessPasswd).append(security.accessType).append(dataInfoJson).append(JSON).append(security.seed);
        List<String> keyvalueList = new ArrayList<String>();
        keyvalueList.add("accessId");
        keyvalueList.add(security.accessId);
        keyvalueList.add("accessPasswd");
        keyvalueList.add(security.accessPasswd);
        keyvalueList.add("accessType");
        keyvalueList.add(security.accessType);
        keyvalueList.add("returnType");
        keyvalueList.add(JSON);
        keyvalueList.add("verifyStr");
        keyvalueList.add(BillingEncode.MD5(sb.toString()));
        return bulidJson(keyvalueList);
    }
}
