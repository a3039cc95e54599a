package com.eltenix.analytics.internal.platform.repository.playservice

import com.eltenix.analytics.internal.queue.QueueManager

/**
 * The queue the referrer cleanup runs on.
 */
internal class ReferrerQueueHolder(val queue: QueueManager = QueueManager())
