/*
 * Hands out the OkHttpClient stored in OverridesModule as a Named binding, possibly null, and
 * never creates or configures a client itself.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import okhttp3.OkHttpClient;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class HttpClientModule implements Factory<OkHttpClient> {
  /**
   * Held directly, so each get() reads the same overrides object.
   */
  private final OverridesModule overridesModule;

  public HttpClientModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  @Override
  @Nullable
  public OkHttpClient get() {
    return provideHttpClient(overridesModule);
  }

  public static HttpClientModule create(OverridesModule overridesModule) {
    return new HttpClientModule(overridesModule);
  }

  @Nullable
  public static OkHttpClient provideHttpClient(OverridesModule overridesModule) {
    // Whatever getHttpClient returns, null included, reaches the injection site unchecked.
    return overridesModule.getHttpClient();
  }
}
