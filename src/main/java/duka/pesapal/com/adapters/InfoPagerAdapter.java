/*
 * Shows a list of Notification2 entries as swipeable pages, one InfoPageFragment per entry. The
 * adapter puts the list in a static field that the nested fragments read directly, so the page
 * count and each page's content come from the same shared list. Each fragment carries only its
 * index in its arguments. It looks up the title and message when its view is built, inflating the
 * static layoutId, which must be set before any page view is created.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Notification2;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Static, so every InfoPageFragment reads whichever list the most recently constructed adapter
     * stored here.
     */
    public static List<Notification2> items;
    public static int layoutId;
    public InfoPagerAdapter(Context context, FragmentManager fm, ArrayList<Notification2> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return InfoPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
    public static class InfoPageFragment extends Fragment {
        int position;
        /**
         * The index goes into the arguments bundle under "num" so it survives fragment recreation;
         * onCreate reads it back into position.
         */
        static InfoPageFragment newInstance(int position) {
            InfoPageFragment f = new InfoPageFragment();
            //Supply the position
            Bundle args = new Bundle();
            args.putInt("num", position);
            f.setArguments(args);
            return f;
        }
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment created without arguments falls back to index 1, which is the second
            // entry, not the first.
            position = getArguments() != null ? getArguments().getInt("num"):1;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The lookup relies on the static list still holding at least position + 1 entries
            // when the page view is built.
            Notification2 notification2 = items.get(position);
            View view = inflater.inflate(layoutId, container, false);
            TextView title = view.findViewById(R.id.title);
            TextView text = view.findViewById(R.id.text);
            title.setText(notification2.title);
            text.setText(notification2.message);
            return view;
        }

    }
}
