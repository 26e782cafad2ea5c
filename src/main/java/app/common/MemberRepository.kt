/*
 * Keeps the member list in a time-limited in-memory cache and forwards member create, update,
 * delete and icon calls to the network API through ResultMapper.safeCall. getMembers fills the
 * cache and takes its lifetime from UserPrefs, while the write methods call the server first and
 * then patch the cached list under the Mutex.
 */
package app.common

import app.base.ui.ResultMapper
import app.cache.registry.CacheRegistry
import app.network2.NetworkApi
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.mapper.MemberIconMapper
import app.norvator.tv.norvator.model.tvapi.mapper.MembersMapper
import com.google.gson.JsonObject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemberRepository(
    val webRequest: NetworkApi,
    val sharedPrefs: UserPrefs,
    cacheCleaner: CacheRegistry
) : MemberDataSource {

    private val mutex = Mutex()
    private var membersCache: Expirable<List<Member>> = Expirable()

    init {
        // Hands clear to the registry so the registry can expire this cache under the Members
        // type.
        cacheCleaner.registerCacheHolder(CacheType.Members, ::clear)
    }

    fun clear() {
        membersCache.expireNow()
    }

    override suspend fun removeMember(memberId: String): Result<Boolean> = ResultMapper.safeCall {
        webRequest.tvApi().deleteMember(memberId)
        // The cache is patched only after deleteMember returns without throwing, and filtering by
        // id leaves the list unchanged if that id isn't cached.
        mutex.withLock {
            membersCache = membersCache.mutate { members ->
                members.filter { it.id != memberId }
            }
        }
        return@safeCall true
    }

    override suspend fun updateMember(member: Member): Result<Member> = ResultMapper.safeCall {
        val body = JsonObject().apply {
            addProperty("name", member.name)
            addProperty("kids", member.kids)
            addProperty("icon", member.icon.url)
        }
        MembersMapper.map(webRequest.tvApi().updateMember(member.id, body)).also { updatedMember ->
            mutex.withLock {
                membersCache = membersCache.mutate { members ->
                    members.map {
                        // Matches on the id the server returned and swaps in the server's copy,
                        // while the other members keep their place.
                        if (it.id == updatedMember.id)
                            updatedMember
                        else
                            it
                    }
                }
            }
        }
    }

    // Serves the cached members while they are valid and not empty, otherwise fetches them.
    override suspend fun getMembers(): Result<List<Member>> = mutex.withLock {
        // The return is a non-local return from getMembers, which is allowed because withLock is
        // inline, and it still releases the lock. An empty cached list counts as a miss and
        // triggers a refetch.
        membersCache.value
            ?.takeIf { it.isNotEmpty() }
            ?.let { cachedMembers ->
                return ResultMapper.success(cachedMembers)
            }
        // The lock stays held across the network call, so concurrent callers queue behind one
        // fetch instead of running several at once.
        ResultMapper.safeCall {
            webRequest.tvApi().getMembers().let { membersRes ->
                sharedPrefs.maxMembers = membersRes.maxMembers
                MembersMapper.map(membersRes.members).also { mappedMembers ->
                    membersCache = mappedMembers.expireIn(sharedPrefs.cacheTime)
                }
            }
        }
    }

    /**
     * Icons are not cached, so every call goes to the network.
     */
    override suspend fun getMemberIcons(): Result<List<MemberIcon>> = ResultMapper.safeCall {
        MemberIconMapper.map(webRequest.tvApi().getMemberIcons().icons)
    }

    override suspend fun createMember(newMember: Member): Result<Member> = ResultMapper.safeCall {
        val body = JsonObject().apply {
            addProperty("name", newMember.name)
            addProperty("kids", newMember.kids)
            addProperty("icon", newMember.icon.url)
        }
        MembersMapper.map(webRequest.tvApi().createMember(body)).also { createdMember ->
            mutex.withLock {
                membersCache = membersCache.mutate { members ->
                    members + createdMember
                }
            }
        }
    }
}
