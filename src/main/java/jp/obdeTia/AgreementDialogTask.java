/*
 * Shows a text agreement in a dialog on the UI thread. Utility.showAgreementDialog posts it with
 * an input stream. run reads the whole stream into a string, closes it, and puts the text in a
 * scrolling white 12sp label. The cancelable flag only chooses the buttons: with it, Agree records
 * consent through AgreeClickListener and Disagree does nothing; without it, a single OK button is
 * shown.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class AgreementDialogTask implements Runnable{
    final Utility utility;
    final InputStream stream;
    final String title;
    final boolean cancelable;
    final String agreementKey;
    AgreementDialogTask(Utility utility2, final InputStream inputStream,
                        final String title, final boolean cancelable,
                        final String agreementKey) {
        this.utility = utility2;
        this.stream = inputStream;
        this.title = title;
        this.cancelable = cancelable;
        this.agreementKey = agreementKey;
    }
    public void run() {
        BufferedReader reader = null;
        String str = "";
        try{
            reader = new BufferedReader(new InputStreamReader(stream));
            String tmp;
            while((tmp = reader.readLine()) != null){
                // Each line gets a trailing newline so the text keeps its line breaks. The bytes
                // are decoded with the platform default charset.
                str = str + tmp + "\n";
            }
        }catch(Throwable e){
            try{
                if(stream != null){
                    stream.close();
                }
                if(reader != null){
                    reader.close();
                }
                // rethrown after closing so that the read error is logged below
                throw e;
            }catch(Exception error){
                Log.log(error);
            }
            // On a read failure no dialog is shown.
            return;
        }
        try{
            if(stream != null){
                stream.close();
            }
            reader.close();
        }catch(Exception e){
            Log.log(e);
            return;
        }
        final TextView view = new TextView(utility.app.activity);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setText(str);

        ScrollView scroll = new ScrollView(utility.app.activity);
        scroll.addView(view);

        AlertDialog.Builder b = new AlertDialog.Builder(utility.app.activity)
            .setTitle(title)
            .setView(scroll)
            .setCancelable(false);
        // setCancelable(false) applies in both branches, so back or an outside tap never closes
        // the dialog. cancelable decides only whether consent is asked for and recorded.
        if(cancelable){
            b.setPositiveButton(GameContext.isJapanese ?"同意する" : "Agree", new AgreeClickListener(this))
            .setNegativeButton(GameContext.isJapanese ?"同意しない" : "Disagree", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }else{
            b.setPositiveButton("ＯＫ", null);
        }
        b.create().show();
    }
}
