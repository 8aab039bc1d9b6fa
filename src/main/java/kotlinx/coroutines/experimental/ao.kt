package kotlinx.coroutines.experimental

internal abstract class ao<out J : al>(@JvmField val job: J) : j(), ac, ai {
    /**
     * Passes this node to its own job; the job must be a JobSupport or the cast throws.
     */
    override fun a() { (job as JobSupport).a(this) }
    override fun b(): Boolean = true
    override fun r_(): `as`? = null
}
