package app.image

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

// Names the image code gives to Glide's request API (the GlideApp / GlideRequests / GlideRequest
// classes Glide's annotation processor would generate for an app module).

typealias ImageRequestFactory = Glide

typealias ImageLoader = Glide

typealias DiscoveryAdapter = RequestManager

typealias ImageRequestBuilder<T> = RequestBuilder<T>
