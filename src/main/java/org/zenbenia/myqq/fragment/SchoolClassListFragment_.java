/*
 * Subclass of SchoolClassListFragment plus a builder that puts the school class array into the
 * arguments bundle. onCreate reads the array back into schoolClasses, creates an adapter bound to
 * the host activity and runs onAfterInject, all before the parent's onCreate.
 */
package org.zenbenia.myqq.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper_;
import org.zenbenia.myqq.model.SchoolClass;

public final class SchoolClassListFragment_
    extends SchoolClassListFragment
{

    /**
     * The builder writes and injectFragmentArguments_ reads under this one key.
     */
    public static final String SCHOOL_CLASSES_ARG = "schoolClasses";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public static SchoolClassListFragment_.FragmentBuilder_ builder() {
        return new SchoolClassListFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are injected before onAfterInject, which passes schoolClasses to
        // Arrays.asList; a missing key leaves the field null.
        injectFragmentArguments_();
        // getActivity is used as the adapter's context, so the fragment must be attached when
        // onCreate runs.
        this.adapter = JavaListAdapterWrapper_.getInstance_(getActivity());
        onAfterInject();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SCHOOL_CLASSES_ARG)) {
                this.schoolClasses = ((SchoolClass[]) args_.getSerializable(SCHOOL_CLASSES_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SchoolClassListFragment_.FragmentBuilder_, SchoolClassListFragment>
    {

        @Override
        public SchoolClassListFragment build() {
            SchoolClassListFragment_ fragment_ = new SchoolClassListFragment_();
            // The arguments bundle holds whatever the builder methods put into it, including the
            // schoolClasses array.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SchoolClassListFragment_.FragmentBuilder_ schoolClasses(SchoolClass[] schoolClasses) {
            args.putSerializable(SCHOOL_CLASSES_ARG, schoolClasses);
            return this;
        }

    }

}
