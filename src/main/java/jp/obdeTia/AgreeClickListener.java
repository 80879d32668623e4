/*
 * Records acceptance of an agreement dialog: its button stores 1 under the task's key in the
 * alertAgreement preferences, which suppresses later cancelable showings.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class AgreeClickListener implements DialogInterface.OnClickListener{
    final AgreementDialogTask task;
    AgreeClickListener(final AgreementDialogTask task){
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.utility.setPrefInt("alertAgreement", task.agreementKey, 1);
    }
}
