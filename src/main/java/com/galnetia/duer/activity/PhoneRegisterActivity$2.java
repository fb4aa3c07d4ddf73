/*
 * Action listener for the activity's message dialog. Any action, whatever the button index or
 * extra, dismisses the dialog immediately.
 */
package com.galnetia.duer.activity;

import com.galnetia.duer.View.DsDialog;

class PhoneRegisterActivity$2 implements DsDialog.ActionClickListener {
  final PhoneRegisterActivity activity;

  PhoneRegisterActivity$2(PhoneRegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAction(DsDialog dialog, int which, Object extra) {
    dialog.dismissImmediately();
  }
}
