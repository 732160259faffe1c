/*
 * Lists the user's saved designs, read from the database rows of type "USER", as a two-column
 * grid, or an empty-state message when there are none. loadTemplates builds templates, the list
 * that every click handler and the delete task index by position, and perform reruns it through
 * TabFragment. Tapping a design, or choosing edit in the long-press dialog, opens MainActivity
 * with that design's collumId. Choosing delete asks for confirmation, then DeleteTemplateTask
 * calls deleteByCollumId and removes the entry's files on a background thread, and reloads the
 * grid back on the UI thread.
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

import app.adapter.ImageAdapter;
import app.database.DatabaseHelper;
import app.database.TextTemplate;

import com.torrolin.textoverphoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedTemplatesFragment extends Fragment implements TabFragment {
    RecyclerView templateList;
    TextView emptyText;
    RelativeLayout emptyLayout;
    float itemWidth;
    /**
     * Positions from the adapter, the dialogs and DeleteTemplateTask all index this list, so it
     * must not change between a click and the moment its position is used.
     */
    List<TextTemplate> templates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_saved_template, viewGroup, false);
        this.emptyLayout = rootView.findViewById(R.id.lay_main);
        this.emptyText = rootView.findViewById(R.id.tv_msg);
        this.emptyText.setText(getResources().getString(R.string.no_savedesign) + " , " + getResources().getString(R.string.create_new) + " + " + getResources().getString(R.string.blow_button));
        this.templateList = rootView.findViewById(R.id.recycle_template);
        this.templateList.setHasFixedSize(true);
        this.templateList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width minus three paddings (both edges and the gap), halved. The division is
        // integer, so it truncates before the float conversion: width 1080 and padding 12 give (1080 -
        // 36) / 2 = 522.
        this.itemWidth = (displayMetrics.widthPixels - (((int) getResources().getDimension(R.dimen.grid_padding)) * 3)) / 2;
        loadTemplates();
        return rootView;
    }

    /**
     * Rebuilds the list from "USER" rows, keeping one entry per run of equal collumId. Only
     * adjacent duplicates collapse. Because lastCollumId starts at -1, the first row read is always
     * kept unless its id is -1.
     */
    private void loadTemplates() {
        this.templates.clear();
        int lastCollumId = -1;
        List<TextTemplate> rows = new DatabaseHelper(getActivity()).loadQuotesByTempType("USER");
        // Rows are read from last to first, so templates come out in the reverse of the helper's
        // order: rows with ids 1, 1, 2 yield 2, then 1.
        for (int i = rows.size() - 1; i >= 0; i--) {
            int collumId = rows.get(i).getCollumId();
            String thumbPath = rows.get(i).getThumbPath();
            String imagePath = rows.get(i).getImagePath();
            if (lastCollumId != collumId) {
                TextTemplate textTemplate = new TextTemplate();
                textTemplate.setColumnId(collumId);
                textTemplate.setUserImage(thumbPath);
                textTemplate.setThumbImage(imagePath);
                this.templates.add(textTemplate);
                lastCollumId = collumId;
            }
        }
        if (this.templates.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.templateList.setVisibility(View.GONE);
            return;
        }
        this.emptyLayout.setVisibility(View.GONE);
        this.templateList.setVisibility(View.VISIBLE);
        // A new adapter and a new listener are attached on every load that finds templates.
        ImageAdapter imageAdapter = new ImageAdapter(getActivity(), this.templates, this.itemWidth);
        this.templateList.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onItemClick(int position) {
                // openFrom "Design" tells MainActivity where the request came from; templateId
                // carries the collumId, not a list position.
                Intent intent = new Intent(SavedTemplatesFragment.this.getActivity(), MainActivity.class);
                intent.putExtra("openFrom", "Design");
                intent.putExtra("templateId", SavedTemplatesFragment.this.templates.get(position).getCollumId());
                SavedTemplatesFragment.this.startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {
                SavedTemplatesFragment.this.showOptionsDialog(position);
            }
        });
    }

    /**
     * Long-press menu built on the shared dialog layout, with its open entry relabelled as edit.
     * It is not cancelable, so one of its three entries must be chosen to close it.
     */
    private void showOptionsDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        TextView editOption = dialog.findViewById(R.id.text_open_template);
        editOption.setText(getActivity().getResources().getString(R.string.edit));
        editOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SavedTemplatesFragment.this.getActivity(), MainActivity.class);
                intent.putExtra("openFrom", "Design");
                intent.putExtra("templateId", SavedTemplatesFragment.this.templates.get(position).getCollumId());
                SavedTemplatesFragment.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.text_delete_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavedTemplatesFragment.this.showDeleteConfirm(position);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void perform() {
        loadTemplates();
    }

    /**
     * Deletes one file from the path in uri and asks the media scanner to rescan that path. It
     * returns the result of the last delete call it reached, or false if an exception came before
     * any delete call.
     */
    private boolean deleteMediaFile(Uri uri) {
        boolean deleted = false;
        try {
            File file = new File(uri.getPath());
            deleted = file.delete();
            if (file.exists()) {
                try {
                    deleted = file.getCanonicalFile().delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError(e, "IOException");
                }
                // deleteFile looks up the bare name inside the app's private files folder, so this
                // last attempt only affects a file with that name there.
                if (file.exists()) {
                    deleted = getActivity().getApplicationContext().deleteFile(file.getName());
                }
            }
            // Sent whether or not any delete attempt succeeded.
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
            ErrorLogger.logError(e, "Unexpected Exception");
        }
        return deleted;
    }

    private void showDeleteConfirm(final int position) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry's collumId and its position; the task reads templates at that
                // position later, on its own thread.
                new DeleteTemplateTask(SavedTemplatesFragment.this.getActivity(), SavedTemplatesFragment.this.templates.get(position).getCollumId(), position).execute();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Follows AsyncTask order: onPreExecute shows a progress dialog, doInBackground deletes the
     * rows and files, and onPostExecute closes the dialog, updates the list and reports the
     * outcome.
     */
    private class DeleteTemplateTask extends AsyncTask<Object, Void, Boolean> {
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * The design's collumId, used for the database delete; it is not a list position.
         */
        private int templateId;
        /**
         * Index into templates taken when deletion was confirmed; doInBackground reads by it and
         * onPostExecute removes by it.
         */
        private int position;

        public DeleteTemplateTask(Context context, int templateId, int position) {
            this.context = context;
            this.templateId = templateId;
            this.position = position;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            super.onPostExecute(deleted);
            // AsyncTask always runs onPreExecute before this, so progressDialog has already been
            // created.
            this.progressDialog.dismiss();
            if (deleted) {
                // The reload rebuilds the whole list from the database anyway, after this removal.
                // A fragment detached meanwhile (its screen was destroyed) reloads when its view
                // is created again.
                SavedTemplatesFragment.this.templates.remove(this.position);
                if (SavedTemplatesFragment.this.isAdded()) {
                    SavedTemplatesFragment.this.loadTemplates();
                }
                Toast.makeText(this.context, this.context.getResources().getString(R.string.txt_delete), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached when deleteByCollumId returned false or threw, and in that case no file was
            // touched.
            Toast.makeText(this.context, this.context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean deleted = false;
            DatabaseHelper databaseHelper = null;
            try {
                databaseHelper = DatabaseHelper.newInstance(this.context);
                deleted = databaseHelper.deleteByCollumId(this.templateId);
                if (deleted) {
                    SavedTemplatesFragment.this.deleteMediaFile(Uri.parse(SavedTemplatesFragment.this.templates.get(this.position).getImagePath()));
                    // An empty thumbnail path means there is no second file to delete.
                    if (!SavedTemplatesFragment.this.templates.get(this.position).getThumbPath().equals("")) {
                        SavedTemplatesFragment.this.deleteMediaFile(Uri.parse(SavedTemplatesFragment.this.templates.get(this.position).getThumbPath()));
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                ErrorLogger.logError(e, "Error while deleting.");
            } finally {
                if (databaseHelper != null) {
                    databaseHelper.close();
                }
            }
            return deleted;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage(this.context.getResources().getString(R.string.plzwait1));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
