/*
 * Shows a dialog with a wall-switch picture and a list of its channels, which a presenter loads
 * from the id passed through newInstance. The presenter pushes channels into showData, which sets
 * the picture's level from their on/off states and refills the adapter. A channel is switched by
 * tapping its list row, whose tag holds its position, or by tapping the bottom quarter of the
 * picture. For the picture, a touch listener records the touched third in selectedChannel and the
 * click handler reads it. Tapping the surrounding layout removes the dialog.
 */
package com.alvefen.mvp.ui.pixelpro.quick;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PixelPro;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 快捷菜单 Pixel Pro小板开关
 */
public class PixelProFragment extends DialogFragment implements View.OnClickListener, PixelProContract.View {

  @BindView(R.id.layout_pixel_pro)
  RelativeLayout layoutPro;
  @BindView(R.id.img_pixel_pro)
  ImageView imgPro;
  @BindView(R.id.progress_operating)
  ProgressBar progressBar;

  @BindView(R.id.recycler_pixel_pro_channel)
  RecyclerView recyclerView;

  ChannelAdapter adapter;

  @Inject
  PixelProPresenter presenter;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // request a window without the title
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background means only the inflated layout is drawn, not the dialog's
    // default frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pixel_pro_config, container, false);
  }

  /**
   * Index of the channel under the last press on the picture, counted from 0 at the left; -1 means
   * the press was above the bottom quarter or no channels were loaded.
   */
  int selectedChannel = -1;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    adapter = new ChannelAdapter();

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setHasFixedSize(true);

    // pick the channel from where the bottom quarter of the image was touched
    imgPro.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        int itemCount = adapter.getItemCount();
        if (itemCount > 0 && event.getY() >= v.getHeight() * 3 / 4) {
          if (itemCount != 1) {
            // Splits the width into thirds counted from the right edge. With width 300, x=250
            // gives 50/100=0 and so channel 2, x=150 gives 1, and x=50 gives 0. With two channels
            // the right third still yields 2, which onClick rejects with a toast.
            selectedChannel = 3 - (int) ((v.getWidth() - event.getX()) / (v.getWidth() / 3)) - 1;
          } else {
            selectedChannel = 0;
          }
        } else {
          selectedChannel = -1;
        }
      }
      // Returning the view's own result keeps normal click handling, so onClick fires on release
      // after the press has set selectedChannel.
      return v.onTouchEvent(event);
    });

    imgPro.setOnClickListener(this);
    layoutPro.setOnClickListener(this);

    ((PhantomApp) getActivity().getApplication()).getAppComponent().inject(this);
    // Injection on the line above must come before these calls, and the arguments must hold
    // "extra_id" as newInstance sets it.
    presenter.attachView(this);
    presenter.initData(getArguments().getLong("extra_id"));
  }

  @Override
  public void showLoadingDialog(boolean flag) {

  }

  @Override
  public void showToast(String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showData(List<PixelPro.Channel> channels) {
    renderImage(channels);
    adapter.setChannels(channels);
  }

  private void renderImage(@NonNull List<PixelPro.Channel> channels) {
    if (channels == null || channels.size() == 0) {
      return;
    }

    Drawable drawable = imgPro.getDrawable();

    // The picture is chosen only when none is set yet, so later updates keep the one picked from
    // the first channel count; counts above 3 leave it null.
    if (drawable == null) {
      switch (channels.size()) {
        case 1:
          drawable = getResources().getDrawable(R.drawable.wall_switch_single);
          break;
        case 2:
          drawable = getResources().getDrawable(R.drawable.wall_switch_double);
          break;
        case 3:
          drawable = getResources().getDrawable(R.drawable.wall_switch_triple);
          break;
      }
      imgPro.setImageDrawable(drawable);
    }

    // On/off states become a bitmask with bit i set when channel i is on, e.g. on, off, on gives
    // 0b101 = 5; null entries count as off.
    int level = 0;
    for (int i = 0, size = channels.size(); i < size; i++) {
      PixelPro.Channel channel = channels.get(i);
      if (channel != null && channel.isTurnedOn()) {
        level |= 1 << i;
      }
    }
    imgPro.setImageLevel(level);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_pixel_pro:
        // commitAllowingStateLoss lets the removal go through even after the host's state has been
        // saved.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        break;
      case R.id.img_pixel_pro:

        // An index past the loaded channels, such as 2 with only two channels, shows a toast
        // instead of switching.
        if (selectedChannel > adapter.getItemCount() - 1) {
          Toast.makeText(getActivity(), R.string.pixel_pro_null_channel, Toast.LENGTH_SHORT).show();
          return;
        }

        // -1 means the press was not in the bottom quarter of the picture.
        if (selectedChannel == -1) {
          return;
        }

        presenter.switchBulb(selectedChannel);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.onDestroy();
  }

  /**
   * The id is stored under "extra_id", which onViewCreated reads; putLong unboxes the Long, so a
   * null id throws here.
   */
  public static PixelProFragment newInstance(Long id) {
    Bundle bundle = new Bundle();
    bundle.putLong("extra_id", id);
    PixelProFragment fragment = new PixelProFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Keeps its own list, filled by setChannels, so later changes to the caller's list do not appear
   * until setChannels is called again; null clears every row.
   */
  private class ChannelAdapter extends RecyclerView.Adapter {

    private List<PixelPro.Channel> channels = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
      bindChannelViewHolder(channelViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createChannelViewHolder(parent, viewType);
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pixel_pro_channel, parent, false);
      return new ChannelViewHolder(v);
    }

    public void bindChannelViewHolder(ChannelViewHolder holder, int position) {
      holder.bind(channels.get(position), position);
    }

    @Override
    public int getItemCount() {
      return channels.size();
    }

    public void setChannels(List<PixelPro.Channel> channels) {
      this.channels.clear();
      if (channels != null) {
        this.channels.addAll(channels);
      }
      this.notifyDataSetChanged();
    }
  }

  /**
   * One row shows a channel's name, its on/off text and an icon; clicking the row switches the
   * channel at the position stored in its tag.
   */
  private class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView nameView, switchView;

    public ChannelViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.text_pixel_pro_channel_name);
      switchView = (TextView) itemView.findViewById(R.id.text_pixel_pro_channel_switch);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // A row bound to a null channel has no tag, so clicking it does nothing.
      Object tag = v.getTag();
      if (tag != null) {
        presenter.switchBulb((Integer) tag);
      }
    }

    public void bind(PixelPro.Channel channel, int position) {
      if (channel == null) {
        itemView.setTag(null);
        return;
      }
      itemView.setTag(position);
      nameView.setText(channel.name);
      switchView.setText(getString(channel.isTurnedOn() ? R.string.text_wall_switch_channel_on : R.string.text_wall_switch_channel_off));
      // The icon is picked once per holder, from the item count at its first bind, and is kept
      // when the holder is reused. Its level is the channel number minus one, e.g. channel 3 gives
      // level 2.
      Drawable[] drawables = nameView.getCompoundDrawables();
      Drawable drawable = drawables[0];
      if (drawable == null) {
        switch (adapter.getItemCount()) {
          case 1:
            drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_single);
            break;
          case 2:
            drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_double);
            break;
          case 3:
            drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_triple);
            break;
        }
        nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      }
      if (drawable != null) {
        drawable.setLevel(channel.getChannel() - 1);
      }
    }

  }

}
