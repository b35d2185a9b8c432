/*
 * Opens a screen listing the books of one folder, with the given title as header and a footer text
 * button handed to the list. start packs the folder id, book type and title into the intent, and
 * onCreate reads them back under the same keys before building the list fragment.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.footer.FooterBar;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;

public class SelfMadeFolderBookActivity extends ViewBaseActivityPort {

    private ColorFiltButton button;

    private void initTitleBar(String groupName){
        setHeaderWithBinder(new HeaderBarTitle(groupName,true));

        FooterBar footerBar = new FooterBar();
        setBottomWithProvider(footerBar);

        button = footerBar.addTextButton(SkinUtils.getString(R.string.button_f_bu));
    }

    public static void start(Context context,String folderId,eBookType eBookType,String title){
        Intent intent = new Intent(context, SelfMadeFolderBookActivity.class);
        intent.putExtra("extra_folder_id",folderId);
        // Stored as a Serializable extra, so onCreate reads it with getSerializableExtra and a
        // cast; a missing extra gives null.
        intent.putExtra("extra_book_type",eBookType);
        intent.putExtra("extra_title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folderId = getIntent().getStringExtra("extra_folder_id");
        eBookType eBookType = (eBookType) getIntent().getSerializableExtra("extra_book_type");
        String title = getIntent().getStringExtra("extra_title");

        // Must run before the fragment is built, since it creates the footer button that the
        // fragment receives; called later, the fragment would get null.
        initTitleBar(title);

        BookListFragment bookListFragment = new BookListFragment(getHostActivity(),folderId,eBookType,title,button);
        bookListFragment.createViewIn(createFrameContainerWeighted());
    }
}
