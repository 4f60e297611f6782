/*
 * Abstract base binding for a layout made of a single TextView, exposed as the public final field
 * text after ViewDataBinding's setup.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView text;
  /**
   * In TextBinding the argument is bindings[0], the root.
   */
  protected TextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView text
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }
}
