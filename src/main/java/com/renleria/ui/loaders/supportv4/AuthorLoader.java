/*
 * Loads an author off the main thread with the support-library loader, keyed by a long id stored
 * under KEY_AUTHOR_ID by getArgsBundle. Marking the content changed in the constructor makes the
 * first onStartLoading force a load. A failed lookup yields a null Author, and the cause stays
 * readable through getException.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.renleria.model.DataManager;
import com.renleria.model.author.Author;

import java.util.concurrent.ExecutionException;

public class AuthorLoader extends AsyncTaskLoader<Author> {
    private Exception exception;
    public Exception getException() {
        return exception;
    }

    private static final String KEY_AUTHOR_ID = "author_id";

    public static Bundle getArgsBundle(long authorId){
        Bundle args = new Bundle();
        args.putLong(KEY_AUTHOR_ID, authorId);
        return args;
    }

    private long authorId;

    public AuthorLoader(Context context, Bundle args) {
        super(context);
        // With null args authorId keeps its default of 0 and the lookup is still made with that
        // value.
        if (args != null) {
            authorId = args.getLong(KEY_AUTHOR_ID);
        }
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        // takeContentChanged clears the flag, so a restart without a new change does not reload.
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public Author loadInBackground() {
        Author author = null;
        try {
            author = DataManager.getInstance().getAuthor(authorId);
        } catch (ExecutionException e) {
            e.printStackTrace();
            exception = e;
        } catch (InterruptedException e) {
            e.printStackTrace();
            exception = e;
        }
        return author;
    }
}
