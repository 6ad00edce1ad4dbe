/*
 * Looks up a string resource by name at runtime and falls back to defaults when it is missing.
 * Callers construct it with a context and a name, may set default and additional values, then call
 * getResource or getString. Each call searches the package's string resources for the lowercased
 * name. When no match is found, the default resource, then the default string, then "" is used;
 * when a match is found, an additional resource or string may be appended.
 */
package com.brabeto.octopusframework.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brabeto.utilities.util.LogUtil;

public class StringIdentifierHelper {

    Context context;
    String mappingName;
    int defaultResource;
    String defaultString ;
    int additionalResource;
    String additionalString;

    public StringIdentifierHelper(Context context, String mappingName) {
        this.context = context;
        this.mappingName = mappingName;
    }

    public int getResource() {
        int resourceReference = getResourceReference();
        if (resourceReference == 0) {
            // Both branches yield defaultResource, so 0 is returned when neither the name nor a
            // default resolves.
            return defaultResource != 0 ? defaultResource : 0;
        } else {
            return resourceReference;
        }
    }

    public String getString() {
        int resourceReference = getResourceReference();
        LogUtil.d("getString resourceReference="+resourceReference);
        if (resourceReference == 0) {
            // Example: the name "Pay_OK" is looked up as "pay_ok"; if there is no match,
            // defaultResource is 0 and defaultString is "Done", the result is "Done".
            return defaultResource != 0 ? context.getString(defaultResource) : (!TextUtils.isEmpty(defaultString) ? defaultString : "");
        } else {
            // A non-zero additionalResource takes priority over additionalString, so at most one
            // suffix is appended.
            if(additionalResource != 0){
                return context.getString(resourceReference) + context.getString(additionalResource);
            }else if(!TextUtils.isEmpty(additionalString)){
                return context.getString(resourceReference) + additionalString;
            }else {
                return context.getString(resourceReference);
            }
        }

    }

    private int getResourceReference() {
        int refIdentifier;
        try {
            // getIdentifier returns 0 when nothing matches; the catch also turns failures such as
            // a null mappingName into 0.
            refIdentifier = context.getResources().getIdentifier(mappingName.toLowerCase(), "string", context.getPackageName());
        } catch (Exception e) {
            refIdentifier = 0;
        }
        return refIdentifier;
    }

    public void setDefaultResource(int defaultResource) {
        this.defaultResource = defaultResource;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    public void setAdditionalResource(int additionalResource){
        this.additionalResource = additionalResource;
    }

    public void setAdditionalString(String additionalString){
        this.additionalString = additionalString;
    }
}
