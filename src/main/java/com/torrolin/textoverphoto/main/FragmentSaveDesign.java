/*
 * Shows the user's saved designs as a two-column grid read from the database, and lets the user
 * reopen or delete one. onCreateView sizes the cells and calls loadingImageDesign, which rebuilds
 * templateList, the list the adapter is given, and switches between the empty-message layout and
 * the grid; onUpdateFragment repeats that reload. A tap opens MainActivity on the design's id. A
 * long press goes through optionDialog and showDeleteConfirmationDialog to DeleteTemplateAsync,
 * which deletes the database rows and files off the UI thread and then reloads. Positions passed
 * between these steps index templateList, so they hold only until the next reload.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.adapter.DesignRecyclerAdepter;
import com.torrolin.textoverphoto.db.DatabaseHandler;
import com.torrolin.textoverphoto.db.Quotes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentSaveDesign extends Fragment implements UpdateFragmenrInterface {

    TextView text;
    RelativeLayout lay_main;
    RecyclerView recycle_template;
    /**
     * The same list object is cleared and refilled on each reload and handed to every new adapter,
     * so click and delete positions index it.
     */
    List<Quotes> templateList = new ArrayList<>();
    float half_screenW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved_template, container, false);
        lay_main = rootView.findViewById(R.id.lay_main);
        text = rootView.findViewById(R.id.tv_msg);
        text.setText(getResources().getString(R.string.no_savedesign)+" , "+getResources().getString(R.string.create_new)+" + "+getResources().getString(R.string.blow_button));
        recycle_template = rootView.findViewById(R.id.recycle_template);
        recycle_template.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycle_template.setLayoutManager(mLayoutManager);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The cast binds to getDimension before the multiply, and the whole expression is integer
        // division, so any fraction is dropped before it is stored as a float: a 1081 px wide
        // screen with a 10 px padding gives (1081 - 30) / 2 = 525.
        half_screenW = (displayMetrics.widthPixels - ((int) getResources().getDimension(R.dimen.grid_padding) * 3)) / 2;
        loadingImageDesign();

        return rootView;
    }

    /**
     * Rebuilds templateList from the rows the database returns for "USER", keeping one entry per
     * run of equal design ids, then shows either the empty message or a fresh adapter. It must run
     * after onCreateView has found lay_main and recycle_template, since it sets their visibility.
     */
    private void loadingImageDesign() {
        templateList.clear();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        List<Quotes> listTemplate = db.getQuotesAllTemplate("USER");
        // Id of the last entry added; a new entry is made only when the id changes. A first row
        // whose id is -1 would match this starting value and be skipped.
        int temp = -1;

        // Walks the rows from last to first, so the grid shows them in reverse database order, and
        // only consecutive rows with the same id collapse: ids [3, 3, 5, 3] give entries 3, 5, 3,
        // each taking its images from the last row of its run.
        for (int i = listTemplate.size() - 1; i >= 0; i--) {
            int collum = listTemplate.get(i).get_collum_id();
            String userImage = listTemplate.get(i).get_user_image();
            String thumbImage = listTemplate.get(i).getThumb_image();
            if (temp != collum) {
                Quotes product = new Quotes();
                product.set_collum_id(collum);
                product.set_user_image(userImage);
                product.setThumb_image(thumbImage);
                templateList.add(product);
                temp = collum;
            }
        }
        if (templateList.size() == 0) {
            lay_main.setVisibility(View.VISIBLE);
            recycle_template.setVisibility(View.GONE);
        } else {
            lay_main.setVisibility(View.GONE);
            recycle_template.setVisibility(View.VISIBLE);
            final DesignRecyclerAdepter adepter = new DesignRecyclerAdepter(getActivity(), templateList, half_screenW);
            recycle_template.setAdapter(adepter);
            adepter.setListner(new DesignRecyclerAdepter.OnItemClickListener() {

                @Override
                public void onImageClick(int position) {
                    // The design is identified to MainActivity by its database id rather than its
                    // grid position.
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.putExtra("openFrom", "Design");
                    i.putExtra("templateId", templateList.get(position).get_collum_id());
                    startActivity(i);
                }

                @Override
                public void onImageLongClick(int position) {
                    optionDialog(position);
                }
            });
        }
    }

    /**
     * Long-press menu. It is not cancelable, so back or an outside touch leaves it open and only
     * its three buttons close it; edit repeats a tap's action and delete passes the position on to
     * the confirmation dialog.
     */
    private void optionDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        TextView editTemplate = dialog.findViewById(R.id.text_open_template);
        editTemplate.setText(getActivity().getResources().getString(R.string.edit));
        editTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("openFrom", "Design");
                i.putExtra("templateId", templateList.get(position).get_collum_id());
                startActivity(i);
                dialog.dismiss();
            }
        });

        TextView deleteTemplate = dialog.findViewById(R.id.text_delete_template);
        deleteTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmationDialog(position);
                dialog.dismiss();
            }
        });

        TextView cancel = dialog.findViewById(R.id.text_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onUpdateFragment() {
        loadingImageDesign();
    }

    /**
     * Deletes one design in the background. onPreExecute shows a blocking progress dialog on the
     * UI thread, doInBackground removes the rows and then the files, and onPostExecute hides the
     * dialog, reloads and reports with a toast. The id and position are fixed when the task is
     * created.
     */
    private class DeleteTemplateAsync extends AsyncTask<Object, Void, Boolean> {
        private Context conxtext;
        private int templateId;
        private int position;
        private ProgressDialog pdia;

        public DeleteTemplateAsync(Context context, int templateId, int position) {
            this.conxtext = context;
            this.templateId = templateId;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(conxtext);
            pdia.setMessage(conxtext.getResources().getString(R.string.plzwait1));
            pdia.setCancelable(false);
            pdia.show();
        }

        @Override
        protected Boolean doInBackground(Object... arg0) {
            // Stays false unless the database delete reports success; once it is set, a later
            // exception while removing files still leaves it true.
            boolean flag = false;
            DatabaseHandler dbHandler = null;
            try {
                dbHandler = DatabaseHandler.getDbHandler(conxtext);
                flag = dbHandler.deleteTemplateInfo(templateId);

                if (flag == true) {
                    //Delete thumb
                    deleteFile(Uri.parse(templateList.get(position).getThumb_image()));
                    //Delete userImage
                    if (!templateList.get(position).get_user_image().equals("")) {
                        // An empty path is skipped; a null path would throw in equals and end in
                        // the catch below, with flag still true.
                        deleteFile(Uri.parse(templateList.get(position).get_user_image()));
                    }
                }
            } catch (Exception | Error exception) {
                // Error is caught as well, so even a failure like running out of memory ends with
                // the result held in flag.
                exception.printStackTrace();
                CrashlyticsTracker.report(exception,"Error while deleting.");
            } finally {
                if (dbHandler != null) {
                    dbHandler.close();
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean isSucess) {
            super.onPostExecute(isSucess);
            pdia.dismiss();
            if (isSucess == true) {
                templateList.remove(position);
                // The reload rebuilds templateList from the database, so the grid matches the
                // stored rows. A fragment detached meanwhile reloads when its view is created again.
                if (isAdded()) {
                    loadingImageDesign();
                }
                Toast.makeText(conxtext, conxtext.getResources().getString(R.string.txt_delete), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(conxtext, conxtext.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tries up to three ways to remove the file, each overwriting deleteStatus, so the result
     * reflects only the last try: a plain delete, then a delete through the canonical path, then
     * Context.deleteFile on the file's name, which acts on the app's private files folder.
     * Afterwards it asks the media scanner to rescan the path, even if the file is still there.
     */
    private boolean deleteFile(Uri uri) {
        boolean deleteStatus = false;
        try {
            // For a plain path string parsed with Uri.parse, such as "/sdcard/a.png", getPath
            // returns the whole path; a null path throws here and ends in the catch.
            File file = new File(uri.getPath());
            deleteStatus = file.delete();
            if (file.exists()) {
                try {
                    deleteStatus = file.getCanonicalFile().delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsTracker.report(e,"IOException");
                }

                if (file.exists()) {
                    deleteStatus = getActivity().getApplicationContext().deleteFile(file.getName());
                }
            }
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            // Called from the delete task's background thread, so the message goes to the UI thread.
            final Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            });
            CrashlyticsTracker.report(e,"Unexpected Exception");
        }
        return deleteStatus;
    }

    /**
     * A yes reads the design's id from templateList now and passes it, with the position, to the
     * task. The dialog is cancelable, so back or an outside touch counts as no.
     */
    private void showDeleteConfirmationDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteTemplateAsync(getActivity(), templateList.get(position).get_collum_id(), position).execute();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
