/*
 * Shows local photos in a three-column grid once storage permission is granted and turns a tap
 * into a Picker posted on the event bus. Arguments set the event code, whether to crop and an
 * index copied into crop results. Without cropping, the tapped file is sent directly. With
 * cropping, PhotoUtil starts the crop, and the result, forwarded by the host activity, yields a
 * new Picker whose file comes from PhotoUtil's output URI. retrieveResource finishes the host
 * activity and then posts the Picker.
 */
package com.raltero.astrology.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseFragment;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.model.Picker;
import com.raltero.astrology.permission.Acp;
import com.raltero.astrology.permission.AcpListener;
import com.raltero.astrology.permission.AcpOptions;
import com.raltero.astrology.ui.other.refresh.RefreshListData;
import com.raltero.astrology.util.PhotoUtil;
import com.raltero.astrology.util.UriUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhotoPickFragment extends KBaseFragment {

  public PhotoUtil photoUtil;
  /**
   * Attached to the adapter in createView and replaced as loadPhotos delivers each photo.
   */
  public RefreshListData<Item> listData = new RefreshListData<>();
  public List<Picker> pickers;
  public RecyclerView recyclerView;
  public boolean cropPicture;
  public int eventCode;
  public int pickerIndex;

  /**
   * Queries on an io thread, flattens the list into single Pickers, and on the main thread appends
   * each one and sets the whole list again, so the grid grows one item at a time; any error shows
   * the album toast.
   */
  public final void loadPhotos() {
    List<Item>  items = new ArrayList<>();
    addSubscribe(Observable.create(new ObservableOnSubscribe<List<Picker>>() {
      @Override
      public void subscribe(ObservableEmitter<List<Picker>> e) throws Exception {
        // Also keeps the full query result in pickers.
        pickers = queryLocalResource();
        e.onNext(pickers);
        e.onComplete();
      }
    }).flatMap(new Function<List<Picker>, ObservableSource<Picker>>() {
      @Override
      public ObservableSource<Picker> apply(List<Picker> pickers) throws Exception {
        return Observable.fromIterable(pickers);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(picker -> {
          items.add(new PickerAdapter.PickerItem(picker));
          listData.set(items);
        }, throwable -> ToastUtils.showShort(getString(R.string.album_not_enable))));
  }

  public final void pickImage(final Picker picker) {
    if (photoUtil == null) photoUtil = PhotoUtil.getInstance(getActivity());
    // Marks the picker as an image so retrieveResource uses its path or the crop output.
    picker.mediaType = Picker.MediaType.MEDIA_TYPE_IMAGE;
    retrieveResource(picker);
  }

  @Override
  public void createView() {
    Bundle bundle = getArguments();
    // Without arguments the fields keep Java defaults: index 0, event code 0 and cropPicture
    // false, unlike the bundle default of true.
    if (bundle == null) return;
    pickerIndex = bundle.getInt("common_key");
    // Falls back to EVENT_CODE when no code was passed.
    eventCode = bundle.getInt("event_message_code", IEventConst.EVENT_CODE);
    cropPicture = bundle.getBoolean("EXTRA_CROP_PICTURE", true);
  }

  @Override
  public void createView(@NotNull View view) {
    super.createView(view);

    recyclerView = view.findViewById(R.id.recycler);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
    recyclerView.setLayoutManager(gridLayoutManager);
    PickerAdapter pickerAdapter = new PickerAdapter(getContext(), false);
    pickerAdapter.setItemClick(this::onItemClick);
    pickerAdapter.attach(listData);
    recyclerView.setAdapter(pickerAdapter);

    // Photos load only after both permissions are granted; on denial the grid stays empty with no
    // message.
    Acp.getInstance(getContext()).request(new AcpOptions
            .Builder()
        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .build(),
        new AcpListener() {
          @Override
          public void onGranted() {
            loadPhotos();
          }

          @Override
          public void onDenied(List<String> permissions) {
          }
        });
  }

  @Override
  public void loadRemote() {
  }

  @Override
  public int getContentViewRes() {
    return R.layout.frag_photo_pick;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Non-OK results, including a cancelled crop, post nothing.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // crop finished
    if (requestCode == PhotoUtil.REQUEST_CROP) {
      // The crop result is a fresh Picker without the tapped path; its file comes from the crop
      // output URI, which needs photoUtil created earlier by cropPickedPicture.
      Picker picker = new Picker();
      picker.index = pickerIndex;
      picker.mediaType = Picker.MediaType.MEDIA_TYPE_IMAGE;
      retrieveResource(picker);
    }
  }


  public void onItemClick(Picker picker) {
    // cropPicture decides whether a tap posts the file at once or first opens the cropper.
    if (cropPicture) {
      cropPickedPicture(picker);
    } else {
      pickImage(picker);
    }
  }

  public List<Picker> queryLocalResource() {
    return PhotoUtil.queryLocalPhotos(getContext());
  }


  public void retrieveResource(Picker picker) {
    File file;
    if (picker.mediaType == Picker.MediaType.MEDIA_TYPE_IMAGE) {
      // With cropping on, the file is the crop output from photoUtil, not the tapped path.
      if (cropPicture) {
        Uri uri = photoUtil.getImageOutUri();
        file = UriUtil.getFileByUri(getActivity(), uri);
      } else file = new File(picker.path);
    } else {
      file = new File(picker.path);
    }
    picker.finalFile = file;

    // Finishing before the post means every pick closes the picker screen.
    if (getActivity() != null) {
      getActivity().finish();
    }

    sendEventBus(eventCode, picker);
  }

  public final void cropPickedPicture(Picker picker) {
    if (photoUtil == null) photoUtil = PhotoUtil.getInstance(getActivity());
    File file = new File(picker.path);
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = UriUtil.file2Uri(getContext(), file);
    } else {
      uri = Uri.fromFile(file);
    }
    photoUtil.cropPicture(uri);
  }
}
