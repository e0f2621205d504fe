/*
 * Session service over SessionRepository. It fetches the "session-cache" cache once at
 * construction and exposes fixed lifetimes, in seconds, for authorization codes, access tokens and
 * refresh tokens.
 */
package live.jialing.authc.service;

import java.util.Map;

import live.jialing.authc.domain.Session;
import live.jialing.authc.repository.SessionRepository;
import live.jialing.core.data.LinkType;
import live.jialing.core.service.BaseDomainService;
import live.jialing.core.service.GeneralService;
import live.jialing.data.util.SpecificationUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 认证、授权Service
 */
@Service
public class SessionService extends BaseDomainService<Session, Long>
    implements GeneralService<Session, Long> {
  private static Logger logger = LoggerFactory.getLogger(SessionService.class);
  @Autowired
  private SessionRepository sessionRepository;
  /**
   * Set only in the constructor. Spring's CacheManager.getCache returns null when no cache of that
   * name exists.
   */
  private Cache cache;

  @Autowired
  public SessionService(CacheManager cacheManager) {
    this.cache = cacheManager.getCache("session-cache");
  }

  @Override
  public SessionRepository getRepository() {
    return sessionRepository;
  }

  public Specification<Session> buildSpecification(Class<Session> classz,
      Map<String, Object> searchParams, LinkType type) {
    return SpecificationUtil.buildSpecification(Session.class, searchParams, type);
  }

  /**
   * 授权码有效时间，单位秒
   */
  public long getAuthCodeExpireIn() {
    // 10 minutes, 600 seconds.
    return 10 * 60;
  }

  /**
   * 接口访问令牌有效时间，单位秒
   */
  public long getAccessTokenExpireIn() {
    // 10 hours, 36,000 seconds.
    return 10 * 60 * 60;
  }

  /**
   * 刷新令牌有效时间，单位秒
   */
  public long getRefreshTokenExpireIn() {
    // 180 days, 15,552,000 seconds. This is computed in int arithmetic and stays well below the
    // int limit of about 2.1 billion.
    return 180 * 24 * 60 * 60;
  }
}
