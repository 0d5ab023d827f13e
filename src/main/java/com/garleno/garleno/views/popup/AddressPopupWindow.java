/*
 * A full-screen popup that walks the user down four address levels: provinces, cities, areas and
 * streets. One shared list feeds the RecyclerView adapter. getProvinces fills it with the top
 * level. Each row tap records the pick for the current level, shows its name in a header label and
 * calls getChildAddress, whose successful reply replaces the list and moves index one level down.
 * A street tap, or a reply with status 100, dismisses the popup and hands the picks to
 * AddressChooseListener, while tapping a header label rolls the picks back to that level and
 * reloads it.
 */
package com.garleno.garleno.views.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.adapter.RVAdapterAddressSelect;
import com.garleno.garleno.model.Address;
import com.garleno.garleno.model.Result;
import com.garleno.garleno.utils.ResultCheckUtils;
import com.garleno.garleno.utils.ThrowableCheckUtils;
import com.garleno.garleno.utils.http.HttpManager;
import com.garleno.garleno.views.CustomToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private TextView tvProvince, tvCity, tvArea;
    private RecyclerView rv;
    private RVAdapterAddressSelect adapter;
    /**
     * Level codes kept in index. A successful child reply steps index from PROVINCE to CITY to
     * AREA to STREET.
     */
    private final int INDEX_PROVINCE = 1,
            INDEX_CITY = 2,
            INDEX_AREA = 3,
            INDEX_STREET = 4;


    /**
     * The current pick at each level. Each is null until chosen and is cleared from the tapped
     * level downward when a header label is tapped or the popup is reopened.
     */
    private Address province, city, area,street;
    /**
     * Rows the adapter shows. Every load clears and refills this same object, so the adapter never
     * needs a new list.
     */
    private ArrayList<Address> list = new ArrayList<>();

    /**
     * The level the rows in list belong to. Row taps read it to decide which pick to set.
     */
    private int index = INDEX_PROVINCE;

    /**
     * Number of the latest child request. Replies to earlier requests are ignored.
     */
    private int childRequest;

    public AddressPopupWindow(Context context) {
        mContext = context;

        init();
        getProvinces();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_add_tv_province:
                // Tapping the province label discards every pick and restarts from the top-level
                // list.
                province = null;
                city = null;
                area = null;
                street = null;
                // Clearing at once empties the visible rows, so rows from a deeper level cannot be
                // tapped while the reload is pending.
                list.clear();
                adapter.notifyDataSetChanged();

                tvProvince.setVisibility(View.GONE);
                tvCity.setVisibility(View.GONE);
                tvArea.setVisibility(View.GONE);

                index = INDEX_PROVINCE;

                getProvinces();
                break;
            case R.id.pop_add_tv_city:
                city = null;
                area = null;
                street = null;
                list.clear();
                adapter.notifyDataSetChanged();
                tvCity.setVisibility(View.GONE);
                tvArea.setVisibility(View.GONE);

                // index is set one level above the target because a successful getChildAddress
                // reply advances it. PROVINCE here becomes CITY once the province's cities arrive,
                // so later taps set city.
                index = INDEX_PROVINCE;
                getChildAddress(province.getId());
                break;
            case R.id.pop_add_tv_area:
                area = null;
                street = null;
                list.clear();
                adapter.notifyDataSetChanged();
                tvArea.setVisibility(View.GONE);
                // Same rule: CITY here becomes AREA when the city's areas arrive.
                index = INDEX_CITY;
                getChildAddress(city.getId());
                break;
            case R.id.pop_add_iv_close:
                // The close listener is called without a null check, so it must be set before the
                // close icon can be tapped.
                dismiss();
                addressChooseCloseListener.closeChoose();
                break;
            default:
                break;
        }
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_address, null);
        tvProvince = (TextView) view.findViewById(R.id.pop_add_tv_province);
        tvCity = (TextView) view.findViewById(R.id.pop_add_tv_city);
        tvArea = (TextView) view.findViewById(R.id.pop_add_tv_area);
        rv = (RecyclerView) view.findViewById(R.id.pop_add_rv);

        view.findViewById(R.id.pop_add_iv_close).setOnClickListener(this);
        tvProvince.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvArea.setOnClickListener(this);

        // The adapter holds the same list object that every load refills.
        adapter = new RVAdapterAddressSelect(mContext, list);
        adapter.setOnItemClickListener(new RVAdapterAddressSelect.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tap is read against the current level. The previous pick at that level is
                // unchecked first, so one row at most shows as checked. Then the new row is
                // checked and its children are requested.
                switch (index) {

                    case INDEX_PROVINCE:
                        if (province != null) {
                            province.setChecked(false);
                        }

                        // Keeps a reference to the element itself, so its name and id are still
                        // available after list is refilled with the next level.
                        province = list.get(position);
                        province.setChecked(true);
                        adapter.notifyDataSetChanged();

                        tvProvince.setText(province.getName());
                        tvProvince.setVisibility(View.VISIBLE);

                        // While this request is pending, index is still PROVINCE, so tapping
                        // another province replaces the pick, and the request counter drops the
                        // earlier reply.
                        getChildAddress(province.getId());
                        break;

                    case INDEX_CITY:
                        if (city != null) {
                            city.setChecked(false);
                        }

                        city = list.get(position);
                        city.setChecked(true);
                        adapter.notifyDataSetChanged();

                        tvCity.setText(city.getName());
                        tvCity.setVisibility(View.VISIBLE);

                        getChildAddress(city.getId());
                        break;

                    case INDEX_AREA:
                        if (area != null) {
                            area.setChecked(false);
                        }

                        area = list.get(position);
                        area.setChecked(true);
                        adapter.notifyDataSetChanged();

                        tvArea.setText(area.getName());
                        tvArea.setVisibility(View.VISIBLE);

                        getChildAddress(area.getId());
                        break;

                    // Street is the deepest level, so no request is made. The popup closes and
                    // hands over all four picks.
                    case INDEX_STREET:
                        if (street != null) {
                            street.setChecked(false);
                        }

                        street = list.get(position);
                        street.setChecked(true);
                        adapter.notifyDataSetChanged();

                        dismiss();
                        if (addressChooseListener != null) {
                            addressChooseListener.chooseAddress(province, city, area,street);
                        }

                        break;
                }

            }
        });
        // Full size on both axes makes the popup cover the window. Outside touches do not dismiss
        // it, so it closes through its dismiss calls: the close icon, a street pick or a status
        // 100 reply.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);

        setContentView(view);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reopening clears the list and labels, resets every pick and restarts at provinces.
     */
    public void show(View view) {
        list.clear();
        adapter.notifyDataSetChanged();

        province = null;
        city = null;
        area = null;
        street = null;

        tvProvince.setVisibility(View.GONE);
        tvCity.setVisibility(View.GONE);
        tvArea.setVisibility(View.GONE);

        index = INDEX_PROVINCE;
        getProvinces();

        // Anchored to the bottom of the window that holds view, with no offset. At full size this
        // fills that window.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fetches the top level on an IO thread and applies it on the main thread. A null data field
     * leaves list unchanged and shows a toast, and errors go to ThrowableCheckUtils. Both callers
     * set index to PROVINCE first, because this method does not move index.
     */
    private void getProvinces() {
        HttpManager.getRetrofitInterface().getProvinces()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ArrayList<Address>>>() {
                    @Override
                    public void accept(Result<ArrayList<Address>> result) throws Exception {
                        if (result.getData() != null) {
                            list.clear();
                            list.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            CustomToast.showShortToast(mContext, "没有省份信息");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        new ThrowableCheckUtils().showThrowable(mContext, throwable);
                    }
                });
    }

    /**
     * Requests the children of id. A successful reply with data replaces list and moves index one
     * level down, and that move is what sends the next row tap to the next level's case.
     */
    private void getChildAddress(String id) {
        // Example: tapping two provinces quickly issues requests 1 and 2. If reply 1 arrives late,
        // request is 1 but childRequest is 2, so reply 1 is dropped.
        final int request = ++childRequest;
        HttpManager.getRetrofitInterface().getChildAddress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ArrayList<Address>>>() {
                    @Override
                    public void accept(Result<ArrayList<Address>> result) throws Exception {
                        if (request != childRequest) {
                            return;
                        }
                        if (result.isSuccess()) {
                            if (result.getData() != null) {
                                list.clear();
                                list.addAll(result.getData());
                                // Setting the adapter again makes the RecyclerView rebind every
                                // row from the refilled list.
                                rv.setAdapter(adapter);

                                // When index is already STREET, no case matches and index stays
                                // there.
                                switch (index) {
                                    case INDEX_PROVINCE:
                                        index = INDEX_CITY;
                                        break;

                                    case INDEX_CITY:
                                        index = INDEX_AREA;
                                        break;

                                    case INDEX_AREA:
                                        index = INDEX_STREET;
                                        break;

                                }
                            } else {
                                CustomToast.showShortToast(mContext, "没有子地区信息");
                            }
                        } else {
                            // status 100: no deeper level, finish with the current selection
                            if (result.getStatus() == 100) {
                                dismiss();
                                // Picks below the last chosen level can be null here. For example,
                                // if a city's children come back with status 100, area and street
                                // are passed as null.
                                if (addressChooseListener != null) {
                                    addressChooseListener.chooseAddress(province, city, area,street);
                                }
                            } else {
                                // Any other failure status is reported through ResultCheckUtils
                                // and leaves list and index unchanged.
                                new ResultCheckUtils().checkResult(mContext, result);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        new ThrowableCheckUtils().showThrowable(mContext, throwable);
                    }
                });
    }

    /**
     * Optional. Both places that call it check it for null first.
     */
    private AddressChooseListener addressChooseListener;

    public void setAddressChooseListener(AddressChooseListener addressChooseListener) {
        this.addressChooseListener = addressChooseListener;
    }

    public interface AddressChooseListener {
        /**
         * Receives the picks in order from the top level down. Deeper ones can be null when a
         * status 100 reply ended the walk early.
         */
        public void chooseAddress(Address province, Address city, Address area,Address street);
    }

    private AddressChooseCloseListener addressChooseCloseListener;

    public void setAddressChooseCloseListener(AddressChooseCloseListener addressChooseCloseListener) {
        this.addressChooseCloseListener = addressChooseCloseListener;
    }

    public interface AddressChooseCloseListener {
        /**
         * Called right after the close icon dismisses the popup.
         */
        public void closeChoose();
    }
}
