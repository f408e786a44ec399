/*
 * Lists the lifecycle states of an ad, from never published to archived.
 */
package com.belnono.data.objects;

public enum AdStatus
{
	NEVER_PUBLISHED,
	PENDING,
	NEEDS_MODERATION,
	WAITING_PUBLICATION_START,
	PUBLISHED_AS_UNSOLD,
	PUBLISHED_AS_SOLD,
	DEACTIVATED_BY_ADVERTISER,
	BLOCKED_BY_ADVERTISER,
	BLACKLISTED,
	REJECTED,
	EXPIRED,
	REMOVED,
	DELETED,
	ARCHIVED;

}
