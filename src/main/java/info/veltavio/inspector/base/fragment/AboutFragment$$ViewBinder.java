/*
 * Binds the About screen's views to an AboutFragment. bind looks up each view by id in source and
 * stores it in the fragment's field; for the four contact views it also makes a tap call the
 * fragment's matching method. unbind clears the fields. bind must run before the fragment uses
 * those fields, and unbind when the view goes away, so the fragment holds no views it no longer
 * shows.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class AboutFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id; the text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.about_application_version, "field 'applicationVersionTV'");
    target.applicationVersionTV = finder.castView(view, R.id.about_application_version, "field 'applicationVersionTV'");
    view = finder.findRequiredView(source, R.id.about_contact_web, "field 'contactWebTV' and method 'openWebSite'");
    target.contactWebTV = finder.castView(view, R.id.about_contact_web, "field 'contactWebTV'");
    // DebouncingOnClickListener ignores further taps until the main thread has had one pass after
    // the first tap, so a double tap opens the site only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.openWebSite();
      }
    });
    view = finder.findRequiredView(source, R.id.about_contact_facebook, "field 'contactFacebookTV' and method 'openFacebookSite'");
    target.contactFacebookTV = finder.castView(view, R.id.about_contact_facebook, "field 'contactFacebookTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.openFacebookSite();
      }
    });
    view = finder.findRequiredView(source, R.id.about_contact_twitter, "field 'contactTwitterTV' and method 'openTwitterSite'");
    target.contactTwitterTV = finder.castView(view, R.id.about_contact_twitter, "field 'contactTwitterTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.openTwitterSite();
      }
    });
    view = finder.findRequiredView(source, R.id.about_contact_mail, "field 'contactMailTV' and method 'sendMail'");
    target.contactMailTV = finder.castView(view, R.id.about_contact_mail, "field 'contactMailTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.sendMail();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The listeners stay on the views; only the fragment's references are cleared.
    target.applicationVersionTV = null;
    target.contactWebTV = null;
    target.contactFacebookTV = null;
    target.contactTwitterTV = null;
    target.contactMailTV = null;
  }
}
