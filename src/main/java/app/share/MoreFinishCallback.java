/*
 * Finishes a MoreClickListener click: it always dismisses the loading shown there, and runs the
 * system share only when preparation reports the content as available.
 */
package app.share;

class MoreFinishCallback implements ShareCallback {
    final MoreClickListener outer;

    @Override
    public void onFinish(boolean availabe) {
        outer.activity.dismissLoading();
        if (availabe) {
            outer.option.share(outer.activity);
        }
    }

    MoreFinishCallback(MoreClickListener outer) {
        this.outer = outer;
    }
}
