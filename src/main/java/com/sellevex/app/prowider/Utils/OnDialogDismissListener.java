/*
 * Dialog-dismiss callback carrying an id string and int result; Serializable, so storable in
 * Bundles.
 */
package com.sellevex.app.prowider.Utils;

import java.io.Serializable;

public interface OnDialogDismissListener extends Serializable {
    void onDialogDismiss(String dialogNumber, int returnData);
}
