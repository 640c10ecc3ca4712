/*
 * Collects a new account's name, sex, birth date, e-mail and password on one screen, checks them
 * locally, and sends them to the server through the API service. ButterKnife fills the view fields
 * and routes the register and rules buttons to register() and rules(). onCreate must bind the
 * views before setupSpinners() fills the sex and birth-date spinners, and every spinner's first
 * entry is a placeholder. register() runs its checks in a fixed order and calls registerRequest()
 * only if all pass. registerRequest() builds a year-month-day string, enqueues the call, and then
 * either closes the screen or turns the returned error bits into a message.
 */
package lt.tallatix.klientas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;

import lt.tallatix.klientas.pojo.Response;

import retrofit2.Call;

public class Register extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so they are null before that; the binding's unbind()
     * sets them back to null.
     */
    @BindView(R.id.name) protected EditText name;
    @BindView(R.id.sex) protected Spinner sex;
    @BindView(R.id.year) protected Spinner year;
    @BindView(R.id.month) protected Spinner month;
    @BindView(R.id.day) protected Spinner day;
    @BindView(R.id.email) protected EditText email;
    @BindView(R.id.pass1) protected EditText pass1;
    @BindView(R.id.pass2) protected EditText pass2;
    @BindView(R.id.policy) protected CheckBox policy;

    /**
     * Set in onCreate and used by registerRequest() to send the registration call.
     */
    APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because binding looks the views up in the layout that call
        // inflates; setupSpinners() below then relies on the bound spinners.
        ButterKnife.bind(this);
        mAPIService = ApiUtils.getAPIService();

        setupSpinners();
    }


    @OnClick(R.id.reg_btn) void register() {

        // Checks run top to bottom and stop at the first failure, so the user sees one message at
        // a time; a name of 0 to 2 characters fails here.
        if (name.getText().toString().length()<3) {

            Toast.makeText(getBaseContext(), (getString(R.string.vardas_text)), Toast.LENGTH_LONG).show();
            return;

        } else if (sex.getSelectedItemPosition()==0) {

            // Reached while the sex spinner is still on position 0, the first entry of regSexSpin,
            // which counts as no choice.
            Toast.makeText(getBaseContext(), (getString(R.string.lytis_text)), Toast.LENGTH_LONG).show();
            return;

        } else if (year.getSelectedItemPosition()==0 ||
                month.getSelectedItemPosition()==0 ||
                day.getSelectedItemPosition()==0) {

            // Any of year, month or day left on its placeholder at position 0 blocks the request.
            Toast.makeText(getBaseContext(), (getString(R.string.birth_info)), Toast.LENGTH_LONG).show();
            return;

        } else if (email.getText().toString().length()==0) {

            // E-mail is only checked for being non-empty; no format check is done here.
            Toast.makeText(getBaseContext(), (getString(R.string.email_info)), Toast.LENGTH_LONG).show();
            return;

        } else if (pass1.getText().toString().length()<5 || pass2.getText().toString().length()<5) {

            // Both password fields need at least 5 characters, so a 4-character entry in either
            // one fails before the match test.
            Toast.makeText(getBaseContext(), (getString(R.string.pass_info)), Toast.LENGTH_LONG).show();
            return;

        } else if (!pass1.getText().toString().equals(pass2.getText().toString())) {

            // Only reached when both passwords have 5 or more characters; they must then be equal.
            Toast.makeText(getBaseContext(), (getString(R.string.nomatch)), Toast.LENGTH_LONG).show();
            return;

        } else if (!policy.isChecked()) {

            // The policy checkbox shows an error mark on itself instead of a toast.
            policy.setError("!");
            return;

        }
        // Runs only when every check above has passed.
        registerRequest();

    }
    @OnClick(R.id.reg_webrules) void rules() {

        // Opens the rules page with ACTION_VIEW, leaving it to whichever app handles web links.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.dating.example/taisykles.php")));

    }

    private SpinnerAdapter yearAdapter(){
        Calendar cal = Calendar.getInstance();
        int tm = cal.get(Calendar.YEAR);

        // After the placeholder, entries count down from the current year minus 13 to the current
        // year minus 80, which makes 68 years at positions 1 to 68, newest first.
        ArrayAdapter<String> sa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Placeholder at position 0, which register() rejects.
        sa.add(getString(R.string.years));
        for (int i=13;i<=80; i++) {
            sa.add(""+(tm-i));
        }

        return sa;
    }
    private SpinnerAdapter monthAdapter(){
        ArrayAdapter<String> sa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sa.add(getString(R.string.month));
        // Months are plain numbers 1 to 12, so the position equals the month number and the text
        // is not zero-padded.
        for (int i=1;i<=12; i++) {
            sa.add(""+i);
        }

        return sa;
    }
    private SpinnerAdapter dayAdapter(){
        ArrayAdapter<String> sa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sa.add(getString(R.string.day));
        // Days 1 to 31 as unpadded text, so the position equals the day number.
        for (int i=1;i<=31; i++) {
            sa.add(""+i);
        }

        return sa;
    }

    private void setupSpinners() {

        // The sex entries come straight from the regSexSpin resource array; its first entry is the
        // placeholder register() tests for, and the chosen position is what registerRequest()
        // sends.
        String[] spr = getResources().getStringArray(R.array.regSexSpin);

        ArrayAdapter<String> sa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,spr);
        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sex.setAdapter(sa);

        year.setAdapter(yearAdapter());
        month.setAdapter(monthAdapter());
        day.setAdapter(dayAdapter());

    }
    private void registerRequest() {

        String bdate;

        // The "00" and "0000" fallbacks only apply at position 0, which register() has already
        // ruled out before calling this.
        String mm = month.getSelectedItemPosition()>0?month.getSelectedItem().toString():"00";
        String mm1 = day.getSelectedItemPosition()>0?day.getSelectedItem().toString():"00";
        String mm2 = year.getSelectedItemPosition()>0?year.getSelectedItem().toString():"0000";

        // Builds year-month-day from unpadded parts, so month 3 and day 7 give a string ending in
        // -3-7, not -03-07.
        bdate = mm2 + "-" + mm + "-" + mm1;

        // Sends the sex as its spinner position, both password fields, and the policy as 1 or 0;
        // enqueue runs the request in the background and delivers the callbacks below on the main
        // thread.
        mAPIService.register("registration",name.getText().toString()
                ,sex.getSelectedItemPosition(),bdate,pass1.getText().toString(),pass2.getText().toString()
                ,email.getText().toString(),policy.isChecked()?1:0).enqueue(new retrofit2.Callback<Response>() {

            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

                // A null body, as for a non-success HTTP status, is reported the same way as a
                // lost connection.
                if (response.body() == null) {
                    Toast.makeText(getBaseContext(),getString(R.string.failed_connection_dont_try),Toast.LENGTH_LONG).show();
                    return;
                }

                // Error 0 means success, and finish() closes the registration screen.
                if (response.body().getError()==0) {
                    Toast.makeText(getBaseContext(),getString(R.string.reg_success),Toast.LENGTH_LONG).show();
                    finish();
                } else {

                    String[] errors = getResources().getStringArray(R.array.registracijos_klaidos);

                    int step = 0;
                    int notsure = 2;
                    int error = response.body().getError();
                    StringBuilder sb = new StringBuilder();

                    // each error message corresponds to one bit of the error code, starting at 4
                    while (step<errors.length) {

                        // Doubling before the test makes the first mask 4, so for error 12 (binary
                        // 1100) steps 0 and 1 match and the toast lists errors[0] then errors[1],
                        // while the values 1 and 2 are never tested.
                        notsure = notsure * 2;

                        if (((error) & (notsure)) != 0) {
                            sb.append("- "+errors[step]);
                        }

                        step++;
                    }

                    // If only untested bits are set, the builder stays empty and the toast shows
                    // no text.
                    Toast.makeText(getBaseContext(),sb,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Network and conversion failures show the same message as a null body.
                Toast.makeText(getBaseContext(),getString(R.string.failed_connection_dont_try),Toast.LENGTH_LONG).show();
            }
        });

    }

}
