/*
 * Builds a settings screen as one ListView: the header holds the user's name fields, profile
 * picture and team PIN, the rows are the third-party apps marked connected, and the footers hold
 * social connections, contact consent and, when allowed, a leave-team row. Pressing Done on a name
 * field, or getting a new picture, calls saveDetails, which starts UpdateAccountAsyncTask; its
 * result comes back through handleAsyncTaskResults and is written to the local database. Camera,
 * gallery and app-details screens return through onActivityResult with request codes 1, 2 and
 * 1000. mView is set at the end of onCreateView and is read by every later view lookup, so those
 * methods need the view to exist.
 */
package com.velridex.bupa.fragments.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.UpdateAccountAsyncTask;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.NewPermissionsHelper;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.models.team.TeamManager;
import com.velridex.bupa.restclient.sociallogin.Provider;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLogin;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.FileHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.dialog.TeamSwitchInProgressDialog;
import com.velridex.bupa.views.listadapter.MyAppsFeedListAdapterFull;
import com.velridex.bupa.views.listener.NewsletterSubscribeCheckedChangeListener;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.ThirdPartyApp;
import com.velridex.com.gdao.UserTeam;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import retrofit.client.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MySettingsFragment extends BupaFragment {

  /**
   * Created from the session in onCreateView; isUserLoggedIn reads its token state to decide which
   * connected badges to show.
   */
  private ISocialLogin mSocialLogin;
  /**
   * Root of the inflated layout, stored at the end of onCreateView; saveDetails,
   * updateSetPictureImage, setAppList and onResume find their views through it.
   */
  private View mView;
  /**
   * User key read from the stored BupaUser and passed to every UpdateAccountAsyncTask.
   */
  private String mUserKey;
  /**
   * Lives in the header; it is shown only when at least one app is connected.
   */
  private TextView myAppsTitle;

  /**
   * Set to true by any RESULT_OK activity result, including the return from app details, and
   * passed to the update task; nothing here sets it back to false.
   */
  private boolean mPictureSet = false;
  /**
   * Last update task started; handleAsyncTaskResults clears it when a result arrives.
   */
  private UpdateAccountAsyncTask mAsyncTask = null;
  private MyAppsFeedListAdapterFull mMyAppsFeedListAdapter = null;

  /**
   * A new manager is created on each onCreateView; leaving a team uses it either to clear data or
   * to switch to another team.
   */
  TeamSwitchManager mTeamSwitchManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mTeamSwitchManager = new TeamSwitchManager();
    // Keeps only apps whose connected flag is non-zero; the list is a snapshot captured by the
    // click listener and is only rebuilt by setAppList.
    final List<ThirdPartyApp> apps =
        FluentIterable.from(T5DBHelper.getThirdPartyApps()).filter(new Predicate<ThirdPartyApp>() {
          @Override
          public boolean apply(ThirdPartyApp app) {
            return app.getConnected() != 0;
          }
        }).toList();
    // The stored user supplies the key, the names, the picture URL and, below, the contact consent
    // state.
    final BupaUser user = T5DBHelper.getBupaUser(getActivity());

    mUserKey = user.getUserKey();
    mSocialLogin = AppSingleton.getInstance().bupaSession.createSocialLogin();

    View view = inflater.inflate(R.layout.settings_connect_full, container, false);
    ListView listView = (ListView) view.findViewById(R.id.parent_list_view);

    // Each section is inflated with the ListView as parent for layout params only (attach is
    // false), because ListView adds them itself as header and footer.
    View settingsSection = inflater.inflate(R.layout.fragment_settings_my_settings, listView, false);
    View socialConnect = inflater.inflate(R.layout.social_connections_list, listView, false);
    View contactConsent = inflater.inflate(R.layout.subcribe_to_newsletter, listView, false);

    myAppsTitle = (TextView) ViewUtils.findSubViewById(settingsSection, R.id.myAppsTitleSettings);
    // Headers and footers are added before any setAdapter call, which older ListView versions
    // require; the single header takes position 0, so apps start at position 1.
    listView.addHeaderView(settingsSection);
    listView.addFooterView(socialConnect);
    listView.addFooterView(contactConsent);

    // The leave-team footer, when added, ends up after the social and consent footers.
    setLeaveTeamIfNeeded(inflater, listView);

    setContactConsentToggle(contactConsent);

    // social connection part
    mySocialConnections(socialConnect);

    // With no connected apps the title is hidden and no item click listener is set, so only the
    // header and footers are shown.
    if (apps.size() > 0) {
      myAppsTitle.setVisibility(View.VISIBLE);
      mMyAppsFeedListAdapter = new MyAppsFeedListAdapterFull(getActivity(), apps);
      listView.setAdapter(mMyAppsFeedListAdapter);
      listView.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // header and footer rows are not apps
          if (position < 1 || position > apps.size()) {
            // Example: with 3 apps, positions 1 to 3 are apps, position 0 is the header and 4 and
            // up are footers, which are ignored here.
            return;
          }
          Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
          Bundle bundle = new Bundle();

          /** view here is the header so 1 is subtracted from the position */
          bundle.putParcelable(ThirdPartyApp.PARCELABLE_ID, apps.get(position - 1));
          intent.putExtras(bundle);
          // Request code 1000 makes onActivityResult rebuild the app list when the details screen
          // returns RESULT_OK.
          startActivityForResult(intent, 1000);
        }
      });
    } else {
      myAppsTitle.setVisibility(View.GONE);
      listView.setAdapter(null);
    }

    final EditText tvFirstName = (EditText) settingsSection.findViewById(R.id.tvFirstNameSettings);
    final EditText tvLastName = (EditText) settingsSection.findViewById(R.id.tvLastNameSettings);
    final CircleImageView btnSetPicture =
        (CircleImageView) settingsSection.findViewById(R.id.buttonSetPictureSettings);
    final ImageView myAppImage = (ImageView) settingsSection.findViewById(R.id.myAppImage);

    // One listener serves both the round picture and the app image, so tapping either opens the
    // same photo source chooser.
    OnClickListener settingsPictureOnClick = new OnClickListener() {
      public void onClick(View v) {
        selectImage();
      }
    };

    btnSetPicture.setOnClickListener(settingsPictureOnClick);
    myAppImage.setOnClickListener(settingsPictureOnClick);

    mUserKey = user.getUserKey();

    tvFirstName.setText(user.getFirstName());
    tvLastName.setText(user.getLastName());

    // Picasso loads only a non-empty URL; otherwise the picture keeps the layout's default image.
    if (user.getImgURL() != null && user.getImgURL().length() != 0) {
      Picasso.with(getActivity()).load(user.getImgURL()).noFade().into(btnSetPicture);
    }

    // Done on either field saves both names, since saveDetails reads both fields; returning true
    // marks the action handled, while other actions get default handling.
    tvFirstName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          saveDetails();
          return true;
        }
        return false;
      }
    });

    tvLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          saveDetails();
          return true;
        }
        return false;
      }
    });

    // Fills in the PIN row from the current team, if there is one.
    setupTeamPinArea(settingsSection);

    mView = view;
    return view;
  }

  /**
   * With no current team the PIN text and both buttons keep their layout state and get no click
   * listeners.
   */
  private void setupTeamPinArea(final View rootView) {
    final Optional<UserTeam> userTeam = T5DBHelper.getCurrentTeam();
    if (userTeam.isPresent()) {
      final TextView pinTv = (TextView) rootView.findViewById(R.id.pin_tv);
      pinTv.setText(userTeam.get().getPin());
      rootView.findViewById(R.id.pin_box_view).setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {

          Analytics.getAnalytics().teamPinCopied();

          // Copies the same PIN shown in the row, logs the copy first, then confirms with a short
          // toast.
          DeviceHelper.copyTextToClipboard(getActivity(), userTeam.get().getPin());
          Toast.makeText(getActivity(), R.string.pin_copied, Toast.LENGTH_SHORT).show();
        }
      });

      final Button inviteBtn = (Button) rootView.findViewById(R.id.send_invite_button);
      inviteBtn.setOnClickListener(new OnClickListener() {

        @Override public void onClick(View v) {
          // Opens the social connect screen directly on its invite tab.
          SocialConnectActivity.initialise(getActivity(), Optional.of(SocialConnectTabs.INVITE));
        }
      });
    }
  }

  /**
   * The footer and its listener exist only when TeamManager allows leaving; otherwise no
   * leave-team row appears.
   */
  private void setLeaveTeamIfNeeded(LayoutInflater inflater, final ListView listView) {
    if (TeamManager.shouldShowLeaveTeam(getActivity())) {
      final View leaveTeamFooter = inflater.inflate(R.layout.leave_team, listView, false);
      listView.addFooterView(leaveTeamFooter);
      leaveTeamFooter.findViewById(R.id.leaveTeamView).setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          leaveTeam();

        }
      });
    }
  }

  /**
   * Logs the button press with the team type and an "admin" or "users" role label, then asks for
   * confirmation; the message differs for admins, and only the positive button goes on to
   * callLeaveTeamApi.
   */
  private void leaveTeam() {

    Optional<UserTeam> currentTeam = T5DBHelper.getCurrentTeam();

    if (currentTeam.isPresent()) {
      Analytics.getAnalytics()
          .leaveTeamBtn(currentTeam.get().getTeamType(),
              currentTeam.get().getIsAdmin() ? "admin" : "users");
    }

    new MaterialDialog.Builder(getActivity()).title(R.string.leave_team_title)
        .content(TeamManager.isTeamAdmin() ? R.string.leave_team_description_admin
            : R.string.leave_team_description)
        .positiveText(R.string.leave_confirm)
        .negativeText(R.string.cancel_upper_case)
        .positiveColor(ContextCompat.getColor(getActivity(), R.color.leaveTeamGreen))
        .negativeColor(ContextCompat.getColor(getActivity(), R.color.leaveTeamGreen))
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            callLeaveTeamApi();
          }
        })
        .show();
  }

  /**
   * Handles the result of updateLocalTeamData after a team switch: completion sets RESULT_OK and
   * finishes the host activity, an error dismisses the progress dialog and shows a generic error,
   * and each emitted dialog is dismissed; activity work is skipped once the fragment is detached.
   */
  private Subscriber<TeamSwitchInProgressDialog> createTeamSwitchSubscriber(
      final TeamSwitchInProgressDialog progressDialog) {
    return new Subscriber<TeamSwitchInProgressDialog>() {
      @Override public void onCompleted() {
        Activity activity = getActivity();
        if (activity == null) {
          return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
      }

      @Override public void onError(Throwable e) {
        progressDialog.dismiss();
        if (getActivity() != null) {
          DialogHelper.showErrorDialog(getActivity(), R.string.generic_error_title,
              R.string.generic_error_message);
        }
      }

      @Override public void onNext(TeamSwitchInProgressDialog dialog) {
        dialog.dismiss();
      }
    };
  }

  /**
   * With one team or none, leaving clears local data and reloads the app with no network call;
   * with several, the current team is dropped locally, another becomes current, and the server is
   * told before local data is updated.
   */
  private void callLeaveTeamApi() {

    final List<UserTeam> teams = T5DBHelper.getUserTeams();
    final Optional<UserTeam> currentTeam = T5DBHelper.getCurrentTeam();

    if (teams.size() <= 1) {

      if (currentTeam.isPresent()) {
        Analytics.getAnalytics()
            .leaveTeam(currentTeam.get().getTeamType(),
                currentTeam.get().getIsAdmin() ? "admin" : "users");
      }
      mTeamSwitchManager.clearDataAndReloadApp(getContext());
    } else {
      // Relies on a current team being present and found in the list by equality; example: teams A
      // (current), B, C become B, C with B marked current, and this list is only saved in
      // doOnNext.
      teams.remove(T5DBHelper.getCurrentTeam().get());
      teams.get(0).setIsCurrent(true);
      final TeamSwitchInProgressDialog dialog =
          new TeamSwitchInProgressDialog(getActivity(), currentTeam.get().getName(), true);
      dialog.show();

      // The leave request runs on a new thread and its callbacks run on the main thread, so the
      // dialogs and views can be touched in them.
      Subscription subscription = AppSingleton.getInstance().restClient.leaveTeam(
          T5DBHelper.getBupaUser(getContext()).getUserKey())
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(new Action1<Response>() {

            @Override public void call(Response response) {

              if (currentTeam.isPresent()) {
                Analytics.getAnalytics()
                    .leaveTeam(currentTeam.get().getTeamType(),
                        currentTeam.get().getIsAdmin() ? "admin" : "users");
              }
              // Saving the reduced list makes getCurrentTeam return the newly marked team, which
              // is then passed with the same progress dialog to updateLocalTeamData.
              T5DBHelper.insertOrReplaceUserTeams(teams);

              mTeamSwitchManager.updateLocalTeamData((BupaActivity) getActivity(),
                  T5DBHelper.getCurrentTeam().get(), dialog, createTeamSwitchSubscriber(dialog));
            }
          })
          .onErrorReturn(new Func1<Throwable, Response>() {

            @Override public Response call(Throwable throwable) {
              dialog.dismiss();
              DialogHelper.showErrorDialog(getActivity(), R.string.generic_error_title,
                  R.string.generic_error_message);
              return null;
            }
          })
          .subscribe();

      // Held in the composite subscription inherited from BupaFragment.
      mCompositeSubscription.add(subscription);
    }
  }

  /**
   * The switch is set from the stored consent value before its listener is attached, so the
   * initial state does not trigger a subscribe or unsubscribe call; the listener gets its own new
   * CompositeSubscription.
   */
  private void setContactConsentToggle(View contactConsent) {
    final BupaUser user = T5DBHelper.getBupaUser(getContext());

    final SwitchCompat contactConsentSwitch =
        (SwitchCompat) ViewUtils.findSubViewById(contactConsent, R.id.subscribeSwitch);
    contactConsentSwitch.setChecked(user.getContactConsent());
    contactConsentSwitch.setOnCheckedChangeListener(
        new NewsletterSubscribeCheckedChangeListener(getActivity(),
            T5DBHelper.getBupaUser(getActivity()).getUserKey(), new CompositeSubscription()));
  }

  /**
   * Records a page visit each time the fragment becomes visible to the user, not when it is
   * hidden.
   */
  @SuppressWarnings("deprecation") @Override
  public void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      Analytics.getAnalytics().visitedSettingsMySettingsPage();
    }
  }

  /**
   * The chosen row is matched by comparing its label with the resource strings, so take photo,
   * choose existing and cancel must stay distinct strings.
   */
  private void selectImage() {
    final CharSequence[] items = {
        getResources().getString(R.string.take_photo_text),
        getResources().getString(R.string.choose_existing_photo_text),
        getResources().getString(R.string.cancel_text)
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setItems(items, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int item) {
        if (items[item].equals(getResources().getString(R.string.take_photo_text))) {
          takePhoto();
        } else if (items[item].equals(getResources().getString(R.string.choose_existing_photo_text))) {
          chooseExisting();
        } else if (items[item].equals(getResources().getString(R.string.cancel_text))) {
          dialog.dismiss();
        }
      }
    });
    builder.show();
  }

  /**
   * With read-storage permission a gallery pick starts with request code 2; without it permission
   * is requested, and onRequestPermissionsResult retries here if code 2 comes back granted.
   */
  private void chooseExisting() {
    if (NewPermissionsHelper.isPermissionGranted(getActivity(),
        NewPermissionsHelper.PERMISSION_READ_STORAGE)) {
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      startActivityForResult(intent, 2);
    } else {
      NewPermissionsHelper.requestPermission(getActivity(),
          NewPermissionsHelper.PERMISSION_READ_STORAGE);
    }
  }

  /**
   * The camera app is asked to write its picture to user_image.png in the app's external files
   * folder through the FileProvider authority, with request code 1.
   */
  private void takePhoto() {
    if (NewPermissionsHelper.isPermissionGranted(getActivity(),
        "android.permission.CAMERA")) {
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      File photoFile =
          new File(getActivity().getExternalFilesDir(null), "user_image.png");
      Uri uri = FileProvider.getUriForFile(getActivity(), "com.bupa.boost.provider", photoFile);
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      startActivityForResult(takePictureIntent, 1);
    } else {
      NewPermissionsHelper.requestPermission(getActivity(),
          "android.permission.CAMERA");
    }
  }

  /**
   * Retries the camera for code 1 or the gallery for code 2 once the matching permission is
   * reported granted; other codes only reach the superclass.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1 &&
        NewPermissionsHelper.onRequestPermissionIsGiven(getActivity(), requestCode,
            grantResults, "android.permission.CAMERA")) {
      takePhoto();
    } else if (requestCode == 2 &&
        NewPermissionsHelper.onRequestPermissionIsGiven(getActivity(), requestCode,
            grantResults, NewPermissionsHelper.PERMISSION_READ_STORAGE)) {
      chooseExisting();
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Loads user_image.png through FileHelper; when no picture is found, nothing is shown or saved.
   */
  @SuppressLint("NewApi")
  private void updateSetPictureImage() {
    Bitmap picture = FileHelper.getUserImageBitmap(getActivity(), "user_image.png");
    if (picture != null) {
      CircleImageView btnSetPicture =
          (CircleImageView) mView.findViewById(R.id.buttonSetPictureSettings);
      // The scaled copy uses the view's current size, or the picture itself if the view is not
      // laid out yet; the full-size picture, not the scaled one, is written back to storage.
      int width = btnSetPicture.getWidth();
      // Example: a 120 by 120 view and a 1000 by 800 picture give a 120 by 120 copy for display,
      // while the 1000 by 800 original is saved.
      int height = btnSetPicture.getHeight();
      Bitmap scaledBitmap = (width > 0 && height > 0)
          ? Bitmap.createScaledBitmap(picture, width, height, true) : picture;
      FileHelper.saveBitmapToInternalStorage(getActivity(), picture, "user_image.png");

      // API 15 and lower use the BitmapDrawable constructor without resources; newer versions pass
      // resources so the bitmap gets the screen density.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        btnSetPicture.setImageDrawable(new BitmapDrawable(scaledBitmap));
      } else {
        btnSetPicture.setImageDrawable(new BitmapDrawable(getResources(), scaledBitmap));
      }

      // Starting the account update after the new picture is shown sends it together with the
      // current name fields.
      saveDetails();
    }
  }

  /**
   * Rebuilds the app list after app details returns, since connections may have changed; unlike
   * onCreateView it sets an adapter and click listener even when the list is empty.
   */
  private void setAppList() {
    ListView listView = (ListView) mView.findViewById(R.id.parent_list_view);
    listView.setAdapter(null);

    final List<ThirdPartyApp> apps =
        FluentIterable.from(T5DBHelper.getThirdPartyApps()).filter(new Predicate<ThirdPartyApp>() {
          @Override
          public boolean apply(ThirdPartyApp app) {
            return app.getConnected() != 0;
          }
        }).toList();

    if (apps.isEmpty()) {
      myAppsTitle.setVisibility(View.GONE);
    } else {
      myAppsTitle.setVisibility(View.VISIBLE);
    }

    mMyAppsFeedListAdapter = new MyAppsFeedListAdapterFull(getActivity(), apps);
    listView.setAdapter(mMyAppsFeedListAdapter);
    listView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // header and footer rows are not apps
        if (position < 1 || position > apps.size()) {
          return;
        }
        Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
        Bundle bundle = new Bundle();

        /** view here is the header so 1 is subtracted from the position */
        bundle.putParcelable(ThirdPartyApp.PARCELABLE_ID, apps.get(position - 1));
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
      }
    });
  }

  /**
   * A non-null result is treated as a JSON string for a BupaUser and stored; a null result or an
   * insert result of zero or less shows the update error dialog.
   */
  private void handleUpdateAccountResult(Object result) {
    mAsyncTask = null;
    if (result != null) {
      long insertResult = T5DBHelper.insertOrReplaceBupaUser(
          JSONHelper.fromJson((String) result, BupaUser.class));
      if (insertResult <= 0) {
        accountNOTUpdated();
      }
    } else {
      accountNOTUpdated();
    }
  }

  /**
   * The same title string is used as both the dialog title and its message.
   */
  private void accountNOTUpdated() {
    DialogHelper.showErrorDialog(getActivity(),
        getResources().getString(R.string.error_updating_account_title),
        getResources().getString(R.string.error_updating_account_title));
  }

  /**
   * Reads both name fields as they are now; each call starts a new task and replaces the reference
   * to any earlier one.
   */
  private void saveDetails() {
    EditText tvFirstName = (EditText) mView.findViewById(R.id.tvFirstNameSettings);
    EditText tvSurname = (EditText) mView.findViewById(R.id.tvLastNameSettings);

    mAsyncTask = new UpdateAccountAsyncTask(this, mUserKey, tvFirstName.getText().toString(),
        tvSurname.getText().toString(), mPictureSet);

    mAsyncTask.execute();
  }

  /**
   * Finds the file path from the picked item's DATA column, decodes it, saves it as user_image.png
   * and reloads it via updateSetPictureImage; a null cursor does nothing, and any exception, null
   * data included, is only logged.
   */
  private void handlePictureTakeFromExisting(Intent data) {
    try {
      Uri selectedImageUri = data.getData();
      String[] projection = {
          MediaStore.Images.Media.DATA
      };
      Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null,
          null, null);
      if (cursor != null) {
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(projection[0]);
        String imagePath = cursor.getString(columnIndex);
        cursor.close();
        Bitmap picture = ImageHelper.decodeFile(imagePath);
        FileHelper.saveBitmapToInternalStorage(getActivity(), picture, "user_image.png");
        updateSetPictureImage();
      }
    } catch (Exception e) {
      Timber.e(e, null);
    }
  }

  /**
   * Only RESULT_OK is handled; cancelled or failed results leave the picture, the flag and the app
   * list unchanged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == Activity.RESULT_OK) {
      mPictureSet = true;

      if (requestCode == 1) {
        // The camera result is shown only when ImageHelper reports it handled the new picture.
        if (ImageHelper.handlePictureTakenFromCamera(getActivity())) {
          updateSetPictureImage();
        }
      } else if (requestCode == 2) {
        handlePictureTakeFromExisting(data);
      } else if (requestCode == 1000) {
        setAppList();
      }
    }
  }

  /**
   * Called with results from async tasks; only the account update hides the progress dialog and is
   * processed, and any task type clears mAsyncTask.
   */
  @Override
  public void handleAsyncTaskResults(Constants.AsyncTasks taskType, Object result) {
    mAsyncTask = null;

    if (taskType == Constants.AsyncTasks.UpdateAccountAsyncTask) {
      DialogHelper.hideProgressDialog();
      handleUpdateAccountResult(result);
    }
  }

  /**
   * Runs from onCreateView and again from onResume, so badges are refreshed after returning from
   * the social connect screen; each run sets new click listeners in place of the old ones.
   */
  private void mySocialConnections(View rootview) {

    Button findFriendsBtn =
        (Button) ViewUtils.findSubViewById(rootview, R.id.btnFindFriends);
    findFriendsBtn.setAllCaps(false);
    findFriendsBtn.setText(R.string.find_friend);
    RelativeLayout linkedin = (RelativeLayout) ViewUtils.findSubViewById(rootview, R.id.linkedin_social);
    RelativeLayout facebook = (RelativeLayout) ViewUtils.findSubViewById(rootview, R.id.facebook_social);
    RelativeLayout addressBook = (RelativeLayout) ViewUtils.findSubViewById(rootview, R.id.addressBook);

    // A corporate identifier whose social network value is 3 shows the LinkedIn row and 2 shows
    // the Facebook row; any other value, or no identifier, leaves both rows as the layout sets
    // them.
    if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
      if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getSocialNetwork() == 3) {
        linkedin.setVisibility(View.VISIBLE);
      } else if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getSocialNetwork() == 2) {
        facebook.setVisibility(View.VISIBLE);
      }
    }

    isUserLoggedIn(rootview);

    isPhonebookConnected(rootview);

    linkedin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SocialConnectActivity.initialise(getActivity(), Optional.of(SocialConnectTabs.SOCIAL_CONNECT));
      }
    });

    facebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SocialConnectActivity.initialise(getActivity(), Optional.of(SocialConnectTabs.SOCIAL_CONNECT));
      }
    });

    addressBook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SocialConnectActivity.initialise(getActivity(), Optional.of(SocialConnectTabs.CONTACTS));
      }
    });

    findFriendsBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Find friends opens the social connect screen with no tab chosen, unlike the rows above.
        SocialConnectActivity.initialise(getActivity(), Optional.<SocialConnectTabs>absent());
      }
    });
  }

  /**
   * Both the processed flag and the contacts permission must hold; the non-short-circuit & still
   * checks the permission but gives the same result as &&, and when either fails the views are
   * left as they were.
   */
  private void isPhonebookConnected(View rootview) {
    final boolean phoneBookProcessed = SharedPrefsManager.getBooleanValueOfKey(getContext(), "SOCIAL_CONTACTS_PROCESSED");
    if (phoneBookProcessed & NewPermissionsHelper.isPermissionGranted(getActivity(), "android.permission.READ_CONTACTS")) {

      ImageView connect = (ImageView) ViewUtils.findSubViewById(rootview, R.id.connectedIV);
      final TextView phoneBook = (TextView) ViewUtils.findSubViewById(rootview, R.id.currentlyConnected);
      phoneBook.setText(getActivity().getResources().getString(R.string.connected_to_addrees_book));
      connect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_app_checked_box));
    }
  }

  /**
   * With a token, only the row for the session's provider gets connected text and a tick, and a
   * provider with no case changes nothing; without a token both rows show the add icon and their
   * text is left unchanged.
   */
  private void isUserLoggedIn(final View rootview) {
    final ImageView linkedin = (ImageView) ViewUtils.findSubViewById(rootview, R.id.linkedin_connectedIV);
    final ImageView facebook = (ImageView) ViewUtils.findSubViewById(rootview, R.id.facebook_connectedIV);
    final TextView facebookText = (TextView) ViewUtils.findSubViewById(rootview, R.id.facebook_currentlyConnected);
    final TextView linkedinText = (TextView) ViewUtils.findSubViewById(rootview, R.id.linkedin_currentlyConnected);

    if (mSocialLogin.isTokenSet()) {
      final Provider provider = AppSingleton.getInstance().bupaSession.getAvailableProvider();
      switch (provider) {
        case LINKEDIN:
          linkedinText.setText(getActivity().getResources().getString(R.string.connected_to_linkedin));
          linkedin.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_app_checked_box));
          break;
        case FACEBOOK:
          facebookText.setText(getActivity().getResources().getString(R.string.connected_to_facebook));
          facebook.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_app_checked_box));
          break;
      }
    } else {
      linkedin.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_connection));
      facebook.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_connection));
    }
  }

  @Override
  public void onResume() {
    // Refreshes the social connection badges before the superclass resume.
    mySocialConnections(mView);
    super.onResume();
  }
}
